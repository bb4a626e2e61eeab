/*
 * Forwards the stored zzt request to the object passed to zza_4, the callback shared by both
 * implemented interfaces. The kind decides which type that object is cast to and which method
 * receives the request.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzdq;
import com.google.android.gms.ads.internal.client.zzt;
import com.google.android.gms.internal.ads.zzdgg;
import com.google.android.gms.internal.ads.zzdjm;
import com.google.android.gms.internal.ads.zzfii;

public final class RequestDispatcher implements zzdjm, zzfii {
    public final byte kind;
    public final zzt request;

    public RequestDispatcher(zzt request, byte kind) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public final void zza_4(Object target) throws RemoteException {
        // Kinds 0 and 1 treat the target as zzdgg and call zzm. Kind 2 and every other value treat
        // it as zzdq and call zze, so a target of another type throws ClassCastException.
        switch (this.kind) {
            case 0:
                ((zzdgg) target).zzm(this.request);
                return;
            case 1:
                ((zzdgg) target).zzm(this.request);
                return;
            case 2:
                ((zzdq) target).zze(this.request);
                return;
            case 3:
                ((zzdq) target).zze(this.request);
                return;
            case 4:
                ((zzdq) target).zze(this.request);
                return;
            default:
                ((zzdq) target).zze(this.request);
                return;
        }
    }
}
