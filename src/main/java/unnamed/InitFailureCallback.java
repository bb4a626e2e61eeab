package unnamed;

import com.quatevio.android.alexa.WakeWordDetector;

/**
 * Posted to the main looper by DispatchTask when a wake word engine fails to set up. Kind 0 is
 * the PocketSphinx detector and kind 1 the Snowboy detector; both report the failure the same way.
 */
public final class InitFailureCallback implements Runnable {
    public final byte kind;
    public final WakeWordDetector.InitListener listener;
    public final Exception exception;

    public InitFailureCallback(WakeWordDetector.InitListener listener, Exception exception, byte kind) {
        this.kind = kind;
        this.listener = listener;
        this.exception = exception;
    }

    @Override
    public final void run() {
        listener.onFailure(exception);
    }
}
