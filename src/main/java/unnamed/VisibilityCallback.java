/*
 * Forwards visibility events to an ad view. Kind 0 sends "onAdVisibilityChanged" with an
 * "isVisible" flag. Other kinds pass the event rectangle's left and top to the view's zzP().zza
 * with false.
 */
package unnamed;

import android.graphics.Rect;

import com.google.android.gms.internal.ads.zzbff;
import com.google.android.gms.internal.ads.zzbfg;
import com.google.android.gms.internal.ads.zzclm;

import java.util.HashMap;

public final class VisibilityCallback implements zzbfg {
    public final byte kind;
    public final zzclm adView;

    public VisibilityCallback(zzclm adView, byte kind) {
        this.kind = kind;
        this.adView = adView;
    }

    @Override
    public final void zzdj(zzbff event) {
        switch (this.kind) {
            case 0: {
                HashMap hashMap = new HashMap();
                // The flag is "1" when event.zzj is true and "0" otherwise.
                hashMap.put("isVisible", true != event.zzj ? "0" : "1");
                this.adView.zze("onAdVisibilityChanged", hashMap);
                return;
            }
            default: {
                zzclm adView = this.adView;
                Rect rect = event.zzd;
                // Only the left and top of the rectangle are used, while its right and bottom are
                // ignored.
                adView.zzP().zza(rect.left, rect.top, false);
                return;
            }
        }
    }
}
