package unnamed;

import com.quatevio.android.alexa.BackgroundListenHandler;

/**
 * Delayed steps of BackgroundListenHandler. Kind 0 runs once the listening message has slid away
 * while the response is awaited, and moves the task to the back; kind 1 runs a second after Alexa
 * is done, and finishes the activity.
 */
public final class BackgroundListenRunnable implements Runnable {
    public final BackgroundListenHandler handler;
    public final byte kind;

    public BackgroundListenRunnable(BackgroundListenHandler handler, byte kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            handler.listen.moveTaskToBack(true);
        } else {
            handler.listen.finish();
        }
    }
}
