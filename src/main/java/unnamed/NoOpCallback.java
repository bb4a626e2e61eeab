/*
 * A zzgag whose constructor and six overridden methods all have empty bodies, so each call is
 * accepted and ignored. No state is kept, and no argument is read.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzgag;

public final class NoOpCallback extends zzgag {
    public NoOpCallback() {
    }

    @Override
    public final void zze() {
    }

    @Override
    public final void zzf(int[] values) {
    }

    @Override
    public final void zzg(byte[] data) {
    }

    @Override
    public final void zzh(int value) {
    }

    @Override
    public final void zzi(int value) {
    }

    @Override
    public final void zzj(IObjectWrapper wrapper, String first, String second) {
    }
}
