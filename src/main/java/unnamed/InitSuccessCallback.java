package unnamed;

import com.quatevio.android.alexa.WakeWordDetector;

/**
 * Posted to the main looper by DispatchTask once a wake word engine is set up. Kind 0 is the
 * PocketSphinx detector and kind 1 the Snowboy detector; both report success the same way.
 */
public final class InitSuccessCallback implements Runnable {
    public final byte kind;
    public final WakeWordDetector.InitListener listener;

    public InitSuccessCallback(WakeWordDetector.InitListener listener, byte kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onSuccess();
    }
}
