/*
 * Relays video events from a zzafa source to a zzadn. zza forwards to the listener from zzbe().
 * zzb and zzc act only while Y0 holds a surface. Size changes are ignored.
 */
package unnamed;

import android.view.Surface;

import com.google.android.gms.internal.ads.zzadn;
import com.google.android.gms.internal.ads.zzafa;
import com.google.android.gms.internal.ads.zzbv;
import com.google.android.gms.internal.ads.zznd;

public final class SurfaceListener implements zzafa {
    public final zzadn adView;

    public SurfaceListener(zzadn adView) {
        this.adView = adView;
    }

    @Override
    public final void zza() {
        zznd listener = this.adView.zzbe();
        // With no listener the event is dropped.
        if (listener != null) {
            listener.zza();
        }
    }

    @Override
    public final void zzb() {
        zzadn adView = this.adView;
        Surface surface = adView.Y0;
        // A null surface skips both the zzg call and setting b1 to true.
        if (surface != null) {
            adView.I0.zzg(surface);
            this.adView.b1 = true;
        }
    }

    @Override
    public final void zzc() {
        if (this.adView.Y0 != null) {
            zzadn adView = this.adView;
            // Runs only while Y0 is non-null, passing the values 0 and 1.
            adView.zzaB(0, 1);
        }
    }

    @Override
    public final void zzd(zzbv size) {
    }
}
