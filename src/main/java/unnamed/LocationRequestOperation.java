/*
 * Registers for location updates through a Google API client and sends them to a LocationCallback
 * on a chosen looper. The base class is given the client and the operation tag 1. Given the
 * connected client, doExecute converts the stored request into the service's request form,
 * resolves the looper and wraps the callback. It then hands all three to the service with a
 * StatusCallback built over this operation.
 */
package unnamed;

import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.internal.location.zzba;
import com.google.android.gms.internal.location.zzbj;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;

public final class LocationRequestOperation extends LocationOperationBase {
    public final LocationRequest request;
    public final LocationCallback callback;
    public final Looper looper;

    public LocationRequestOperation(GoogleApiClient client, LocationRequest request, LocationCallback callback, Looper looper) {
        super(client, (byte)1);
        this.request = request;
        this.callback = callback;
        this.looper = looper;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        zzaz service = (zzaz) client;
        StatusCallback callback = new StatusCallback(this);
        zzba request = zzba.zza(null, this.request);
        Looper looper = zzbj.zza(this.looper);
        // The holder ties the callback to that looper, so updates are delivered on its thread; the
        // string names the listener type.
        ListenerHolder<LocationCallback> listener = ListenerHolders.createListenerHolder(this.callback, looper, "LocationCallback");
        service.zzB(request, listener, callback);
    }
}
