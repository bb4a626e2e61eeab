/*
 * Base for Google Play services calls on the Wearable API: each call is bound to Wearable.API and
 * the given client, and setResult(Object) casts to Result and delegates to the Result-typed
 * overload, throwing ClassCastException for anything else.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.wearable.Wearable;

public abstract class WearableApiMethodImpl extends BaseImplementation.ApiMethodImpl {

    public WearableApiMethodImpl(GoogleApiClient client) {
        super(Wearable.API, client);
    }

    @Override
    public final void setResult(Object result) {
        setResult((Result) result);
    }
}
