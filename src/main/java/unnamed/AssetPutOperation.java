/*
 * Wraps the Wearable asset-put call as an API method: doExecute hands this operation and the
 * stored asset to the connected client, and createFailedResult supplies the result used when the
 * call fails.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.internal.zzcy;
import com.google.android.gms.wearable.internal.zzjj;

public final class AssetPutOperation extends WearableApiMethodImpl {
    public final Asset asset;

    public AssetPutOperation(GoogleApiClient googleApiClient, Asset asset) {
        super(googleApiClient);
        this.asset = asset;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzjj) anyClient).zzu(this, asset);
    }

    @Override
    public final Result createFailedResult(Status status) {
        // The failure result carries only the status; its second argument is null.
        return new zzcy(status, null);
    }
}
