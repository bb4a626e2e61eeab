/*
 * Passes callbacks from this zzcdc subclass on to the wrapped zzech. Every override reads the
 * delegate's b and a fields and calls one method on b with a as the first argument, adding the
 * callback's own value where it has one. The class keeps no state beyond the delegate reference,
 * so it shares whatever state that object holds.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.zzccx;
import com.google.android.gms.internal.ads.zzcdc;
import com.google.android.gms.internal.ads.zzech;

public final class AdListenerDelegate extends zzcdc {

    public final zzech delegate;

    public AdListenerDelegate(zzech delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void zze() throws RemoteException {
        zzech delegate = this.delegate;
        delegate.b.zzm(delegate.a);
    }

    @Override
    public final void zzf() throws RemoteException {
        zzech delegate = this.delegate;
        delegate.b.zzo(delegate.a);
    }

    @Override
    public final void zzg(zzccx item) throws RemoteException {
        zzech delegate = this.delegate;
        delegate.b.zzp(delegate.a, item);
    }

    @Override
    public final void zzh(int i) throws RemoteException {
        zzech delegate = this.delegate;
        delegate.b.zzn(delegate.a, i);
    }

    @Override
    public final void zzi(zze error) throws RemoteException {
        zzech delegate = this.delegate;
        // Goes to the same zzn call as zzh and passes the error's zza field where zzh passes a
        // plain int.
        delegate.b.zzn(delegate.a, error.zza);
    }

    @Override
    public final void zzj() throws RemoteException {
        zzech delegate = this.delegate;
        delegate.b.zzq(delegate.a);
    }

    @Override
    public final void zzk() throws RemoteException {
        zzech delegate = this.delegate;
        delegate.b.zzr(delegate.a);
    }
}
