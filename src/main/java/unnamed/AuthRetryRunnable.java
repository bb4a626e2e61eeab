package unnamed;

import com.quatevio.android.alexa.AuthTokenListener;

/**
 * Kind 0 opens the downchannel again once a new token is in, after AVS rejected the old one.
 * Kind 1 asks for the token again after an I/O error, with the same listener.
 */
public final class AuthRetryRunnable implements Runnable {

    public final AuthTokenListener listener;
    public final byte kind;

    public AuthRetryRunnable(AuthTokenListener listener, byte kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                this.listener.owner.utils.getAccessToken(this.listener);
                return;
            default:
                this.listener.owner.utils.establishDownchannel();
        }
    }
}
