/*
 * Finishes the fade animations for an action mode on the owner's delegate. Kind 0 expects an
 * ActionModeFadeIn owner: on start it makes delegate.x visible, and on end it sets x to full alpha
 * and drops A. Any other kind expects an ActionModeFadeOut owner. On end it hides x, either
 * dismisses y or asks the parent of x for new insets, calls killMode, drops A, and requests insets
 * on D.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public final class AnimatorListener extends ViewPropertyAnimatorListenerAdapter {
    /**
     * The cast made in each branch depends on this value, so a mismatched owner throws
     * ClassCastException.
     */
    public final byte kind;
    public final Object owner;

    public AnimatorListener(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(View view) {
        switch (this.kind) {
            case 0: {
                ActionModeFadeIn fadeIn = (ActionModeFadeIn)this.owner;
                androidx.appcompat.app.e delegate = fadeIn.delegate;
                // Alpha is forced to 1.0f so the end state is exact whatever value the animation
                // stopped at.
                delegate.x.setAlpha(1.0f);
                // Both branches detach the listener before clearing A, so the finished animator no
                // longer calls back into this object.
                delegate.A.setListener(null);
                delegate.A = null;
                return;
            }
            default: {
                ActionModeFadeOut fadeOut = (ActionModeFadeOut)this.owner;
                androidx.appcompat.app.e delegate = fadeOut.delegate;
                // The value 8 is View.GONE, so x takes up no layout space after fading out.
                delegate.x.setVisibility(8);
                if (delegate.y != null) {
                    delegate.y.dismiss();
                } else if (delegate.x.getParent() instanceof View) {
                    ViewCompat.requestApplyInsets((View)delegate.x.getParent());
                }
                delegate.x.killMode();
                delegate.A.setListener(null);
                delegate.A = null;
                ViewCompat.requestApplyInsets(delegate.D);
                return;
            }
        }
    }

    @Override
    public void onAnimationStart(View view) {
        switch (this.kind) {
            case 0: {
                ((ActionModeFadeIn)this.owner).delegate.x.setVisibility(0);
                return;
            }
            default: {
                super.onAnimationStart(view);
                return;
            }
        }
    }
}
