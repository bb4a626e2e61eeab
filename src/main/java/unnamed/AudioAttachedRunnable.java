package unnamed;

import com.quatevio.android.alexa.AlexaDirective;
import com.quatevio.android.alexa.AlexaUtils;

/**
 * Hands a directive, once its audio is attached, to the callback on the thread that runs it.
 */
public final class AudioAttachedRunnable implements Runnable {

    public final AlexaUtils utils;
    public final AlexaDirective directive;
    public final int messageID;
    public final byte kind;

    public AudioAttachedRunnable(AlexaUtils utils, AlexaDirective directive, int messageID, byte kind) {
        this.utils = utils;
        this.directive = directive;
        this.messageID = messageID;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.utils.callback.onDirectiveReceived(this.directive, this.messageID);
    }
}
