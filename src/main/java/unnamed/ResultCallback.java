/*
 * Callback for a zzczp owner. zza(Throwable) reports false and zzb reports true to owner.f,
 * through zzm when kind is 0 and through zzn otherwise. zza(Object) passes the zzflo to
 * owner.d.zza and returns it unchanged.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzczp;
import com.google.android.gms.internal.ads.zzflo;
import com.google.android.gms.internal.ads.zzfpi;
import com.google.android.gms.internal.ads.zzhcv;

public final class ResultCallback implements zzhcv, zzfpi {
    /**
     * 0 sends results to zzm; any other value sends them to zzn.
     */
    public final byte kind;
    public final zzczp owner;

    public ResultCallback(zzczp zzczp, byte b) {
        this.kind = b;
        this.owner = zzczp;
    }

    @Override
    public void zza(Throwable th) {
        switch (this.kind) {
            case 0:
                this.owner.f.zzm(false);
                return;
            default:
                this.owner.f.zzn(false);
                return;
        }
    }

    @Override
    public void zzb(Object obj) {
        switch (this.kind) {
            case 0:
                this.owner.f.zzm(true);
                return;
            default:
                this.owner.f.zzn(true);
                return;
        }
    }

    @Override
    public Object zza(Object obj) throws Exception {
        zzflo zzflo = (zzflo) obj;
        this.owner.d.zza(zzflo);
        return zzflo;
    }
}
