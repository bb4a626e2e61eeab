/*
 * Reacts to a view being attached to or detached from a window, and kind picks the reaction. For
 * kind 0, on attach, it brings a fragment state manager up to date and completes the pending
 * effects in the container of the fragment's view. Kind 1 inserts an overlay into a container on
 * whichever event comes first. Any other kind, on attach, hands the view and an ad view to a zzclx
 * with the value 10.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.zzcef;
import com.google.android.gms.internal.ads.zzclx;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

    /**
     * Kind also fixes the types that target and payload must have. The casts are unchecked, so a
     * wrong pairing fails with ClassCastException at the first event.
     */
    public final byte kind;
    public final Object target;
    public final Object payload;

    public AttachStateListener(Object payload, Object target, byte kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    public AttachStateListener(ViewGroup container, OverlayView overlay) {
        this.kind = 1;
        this.target = container;
        this.payload = overlay;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        switch (kind) {
            case 0: {
                androidx.fragment.app.e stateManager = (androidx.fragment.app.e) target;
                Fragment fragment = stateManager.c;
                stateManager.k();
                EffectsController.getOrCreate((ViewGroup) fragment.K.getParent(),
                        ((FragmentInflaterFactory) payload).fragmentManager.getEffectsFactory()).completeAll();
                return;
            }
            case 1:
                ((ViewGroup) target).addView((OverlayView) payload, 0);
                v.removeOnAttachStateChangeListener(this);
                return;
            default: {
                zzcef adView = (zzcef) target;
                ((zzclx) payload).a(v, adView, 10);
                return;
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        switch (kind) {
            case 0:
                return;
            case 1:
                ((ViewGroup) target).addView((OverlayView) payload, 0);
                v.removeOnAttachStateChangeListener(this);
                return;
            default:
                return;
        }
    }

    private void onAttachNoop(View view) {
        // no-op
    }

    private void onDetachNoop(View view) {
        // no-op
    }
}
