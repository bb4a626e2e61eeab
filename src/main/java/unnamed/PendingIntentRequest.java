/*
 * A location API call that passes the stored PendingIntent to the client's zzt and then reports
 * success. A RemoteException from zzt propagates before any result is set.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.location.zzaz;

public final class PendingIntentRequest extends LocationApiMethod {
    public final PendingIntent pendingIntent;

    public PendingIntentRequest(GoogleApiClient googleApiClient, PendingIntent pendingIntent) {
        super(googleApiClient);
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzaz)anyClient).zzt(this.pendingIntent);
        this.setResult(Status.RESULT_SUCCESS);
    }
}
