package unnamed;

import com.quatevio.android.alexa.AvsInterface;
import com.quatevio.android.alexa.MainActivity;

/**
 * Kind 2: the listening glow follows the microphone level. The recorder posts it about every
 * 100 ms; a peak of 16384 or more grows the glow from 1.5 to twice its size.
 */
public final class MainActivityRunnable implements Runnable {
    public final byte kind;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        float level = Math.min(1.0f, AvsInterface._micLevel / 16384.0f);
        float scale = 1.5f + 0.5f * level;
        this.activity.glowImage.animate().scaleX(scale).scaleY(scale).setDuration(100L);
    }
}
