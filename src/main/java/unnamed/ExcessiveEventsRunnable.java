package unnamed;

import com.quatevio.android.alexa.AlexaUtils;

import java.io.IOException;

/**
 * Tells the callback that an event was not sent because the hourly limit was met. Kind 0 is any
 * event; kind 1 is a Recognize event.
 */
public final class ExcessiveEventsRunnable implements Runnable {

    public final AlexaUtils utils;
    public final byte kind;

    public ExcessiveEventsRunnable(AlexaUtils utils, byte kind) {
        this.utils = utils;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                this.utils.callback.onNetworkError(new IOException("Too many events this hour. Recognize was not sent."));
                return;
            default:
                this.utils.callback.onNetworkError(new IOException("Too many events this hour."));
        }
    }
}
