/*
 * Animator listener whose behaviour is chosen by a kind byte. Kind 0 tracks running animators for
 * a Transition, kind 1 forwards events to a ViewPropertyAnimatorListener for a view, and any other
 * kind completes a WindowInsetsAnimationCompat when the animator ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.transition.Transition;

public final class TransitionAnimatorListener
extends AnimatorListenerAdapter {
    public final byte kind;
    public final Object target;
    public final Object arg;

    public TransitionAnimatorListener(Transition transition, ArrayMap arrayMap) {
        this.kind = 0;
        this.target = transition;
        this.arg = arrayMap;
    }

    /**
     * Stores the listener in arg and the view in target, the reverse of the parameter order.
     */
    public TransitionAnimatorListener(Object listener, View view, byte kind) {
        this.kind = kind;
        this.arg = listener;
        this.target = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            // Android calls onAnimationEnd after onAnimationCancel as well, so a cancelled kind 0
            // animator is still removed from both the map and z.
            case 0: {
                ((ArrayMap)this.arg).remove(animator);
                ((Transition)this.target).z.remove(animator);
                return;
            }
            case 1: {
                ((ViewPropertyAnimatorListener)this.arg).onAnimationEnd((View)this.target);
                return;
            }
        }
        WindowInsetsAnimationCompat windowInsetsAnimationCompat = (WindowInsetsAnimationCompat)this.arg;
        // The fraction is forced to 1 so the insets animation reads as complete before it is
        // passed on with the view.
        windowInsetsAnimationCompat.setFraction(1.0f);
        androidx.core.view.h.i((View)this.target, windowInsetsAnimationCompat);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 0: {
                ((Transition)this.target).z.add(animator);
                return;
            }
            case 1: {
                ((ViewPropertyAnimatorListener)this.arg).onAnimationStart((View)this.target);
                return;
            }
        }
        // Other kinds do nothing here beyond the adapter's empty default.
        super.onAnimationStart(animator);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 1: {
                ((ViewPropertyAnimatorListener)this.arg).onAnimationCancel((View)this.target);
                return;
            }
        }
        super.onAnimationCancel(animator);
    }
}
