package unnamed;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;

import com.quatevio.android.alexa.MainActivity;

/**
 * Second half of MainActivity's speaking animation (kind 6): the ring and glow transitions are
 * reversed, and after the same second WorkRunner kind 13 starts the next round.
 */
public final class ActivityHolder implements Runnable {
    public final Activity activity;
    public final TransitionDrawable circleDrawable;
    public final TransitionDrawable glowDrawable;
    public final byte kind;

    public ActivityHolder(Activity activity, TransitionDrawable circleDrawable,
            TransitionDrawable glowDrawable, byte kind, boolean flag) {
        this.activity = activity;
        this.circleDrawable = circleDrawable;
        this.glowDrawable = glowDrawable;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Once the ring is idle again the drawables are no longer shown, and the round ends.
        if (((MainActivity) this.activity).ringIdle) {
            return;
        }
        this.circleDrawable.reverseTransition(1000);
        this.glowDrawable.reverseTransition(1000);
        new Handler().postDelayed(new WorkRunner(this, (byte) 13), 1000);
    }
}
