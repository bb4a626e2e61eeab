/*
 * Wraps an animation so that a parent ViewGroup's view transition for a child ends only after the
 * animation finishes or drawing stops. The getTransformation overrides record that a frame was
 * drawn, and when the wrapped animation ends they schedule run through a one-shot pre-draw
 * listener. run, also posted at construction, ends the transition or reposts itself, and the
 * pending flag links the two paths.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import androidx.core.view.OneShotPreDrawListener;

public final class TransitionAnimationSet extends AnimationSet implements Runnable {
    public final View child;
    public final ViewGroup parent;
    /**
     * Set when the wrapped animation reports that it has finished; never cleared.
     */
    public boolean ended;
    /**
     * Set once endViewTransition has run; after that, getTransformation returns false so the
     * parent stops drawing this animation.
     */
    public boolean done;
    /**
     * Set by each draw and cleared by run; it starts true so the first posted run reposts instead
     * of ending the transition at once.
     */
    public boolean pending = true;

    public TransitionAnimationSet(Animation animation, ViewGroup viewGroup, View view) {
        // false means the added animation keeps its own interpolator instead of sharing the set's.
        super(false);
        this.parent = viewGroup;
        this.child = view;
        addAnimation(animation);
        // Posting here ends the transition even if the animation is never drawn: run clears
        // pending, and if no draw sets it again before the next run, the transition ends.
        viewGroup.post(this);
    }

    @Override
    public final boolean getTransformation(long currentTime, Transformation transformation) {
        this.pending = true;
        if (this.ended) {
            // After the end, keeps returning true until done, so the parent keeps drawing until
            // run has ended the transition.
            return !this.done;
        } else {
            if (!super.getTransformation(currentTime, transformation)) {
                this.ended = true;
                OneShotPreDrawListener.add(this.parent, this);
            }
            return true;
        }
    }

    // Ends the view transition once the animation is over or no longer being drawn; otherwise checks again later.
    @Override
    public final void run() {
        boolean ended = this.ended;
        ViewGroup viewGroup = this.parent;
        if (ended || !this.pending) {
            viewGroup.endViewTransition(this.child);
            this.done = true;
            return;
        }
        this.pending = false;
        viewGroup.post(this);
    }

    @Override
    public final boolean getTransformation(long currentTime, Transformation transformation, float f) {
        this.pending = true;
        if (this.ended) {
            return !this.done;
        } else {
            if (!super.getTransformation(currentTime, transformation, f)) {
                this.ended = true;
                OneShotPreDrawListener.add(this.parent, this);
            }
            return true;
        }
    }
}
