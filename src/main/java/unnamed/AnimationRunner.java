/*
 * Starts or stops a held Animatable according to a kind byte. Kind 0 calls through the interface.
 * Any other kind first casts to AnimatedVectorDrawableCompat, which throws ClassCastException if
 * the object is not one.
 */
package unnamed;

import android.graphics.drawable.Animatable;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public final class AnimationRunner extends LongChecks {
    /**
     * This value is fixed at construction and chooses the branch used by both startAnimation and
     * stopAnimation.
     */
    public final byte kind;
    public final Animatable animatable;

    public AnimationRunner(Animatable animatable, byte requirement) {
        super();
        this.kind = requirement;
        this.animatable = animatable;
    }

    @Override
    public final void startAnimation() {
        switch (this.kind) {
            case 0: {
                this.animatable.start();
                return;
            }
            // Every nonzero kind takes this cast path.
            default: {
                ((AnimatedVectorDrawableCompat)this.animatable).start();
                return;
            }
        }
    }

    @Override
    public final void stopAnimation() {
        switch (this.kind) {
            case 0: {
                this.animatable.stop();
                return;
            }
            default: {
                ((AnimatedVectorDrawableCompat)this.animatable).stop();
                return;
            }
        }
    }
}
