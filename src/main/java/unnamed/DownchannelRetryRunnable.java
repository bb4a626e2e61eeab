package unnamed;

import com.quatevio.android.alexa.DownchannelAuthListener;

/**
 * Kind 0 opens the downchannel again once a new token is in. Kind 1 asks for the token again
 * after an I/O error, with the same listener.
 */
public final class DownchannelRetryRunnable implements Runnable {

    public final DownchannelAuthListener listener;
    public final byte kind;

    public DownchannelRetryRunnable(DownchannelAuthListener listener, byte kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                this.listener.outer.utils.getAccessToken(this.listener);
                return;
            default:
                this.listener.outer.utils.establishDownchannel();
        }
    }
}
