/*
 * A location call that passes the stored PendingIntent to the connected client's zzG method. The
 * StatusCallback it sends along sets the outcome as this call's result. The base class receives
 * kind code 1.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzaz;

public final class RemoveUpdatesCall extends LocationOperationBase {
    public final PendingIntent intent;

    public RemoveUpdatesCall(GoogleApiClient client, PendingIntent intent) {
        super(client, (byte) 1);
        this.intent = intent;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        zzaz apiClient = (zzaz) anyClient;
        // The callback keeps a reference to this call, so whatever status it reports becomes this
        // call's result.
        StatusCallback callback = new StatusCallback(this);
        apiClient.zzG(intent, callback);
    }
}
