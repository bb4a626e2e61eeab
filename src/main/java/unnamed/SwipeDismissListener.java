/*
 * On a dismissal, logs at debug level when the tag allows it, then slides the frame right by its
 * own width while fading it to transparent. The duration comes from the frame's w, the frame's A
 * chooses interpolator z over y, and an android.support.wearable.view.j built on this listener
 * runs once the animation ends.
 */
package unnamed;

import android.support.wearable.internal.view.SwipeDismissLayout;
import android.support.wearable.view.SwipeDismissFrameLayout;
import android.util.Log;

public final class SwipeDismissListener implements SwipeDismissLayout.OnDismissedListener{
    public final SwipeDismissFrameLayout frame;

    public SwipeDismissListener(SwipeDismissFrameLayout frame) {
        this.frame = frame;
    }

    @Override
    public final void onDismissed(SwipeDismissLayout swipeDismissLayout) {
        // Level 3 is Log.DEBUG, so the message appears only when that tag is loggable at debug
        // level.
        if (Log.isLoggable("SwipeDismissFrameLayout", 3)) {
            Log.d("SwipeDismissFrameLayout", "onDismissed()");
        }

        final SwipeDismissFrameLayout frame = this.frame;
        frame.animate().translationX(frame.getWidth())
                .alpha(0.0f)
                .setDuration(frame.w)
                .setInterpolator(frame.A ? frame.z : frame.y)
                .withEndAction(new android.support.wearable.view.j(this));
    }
}
