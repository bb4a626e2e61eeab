package unnamed;

import com.quatevio.android.alexa.AlexaUtils;

/**
 * Reports a Recognize response whose directives play no audio, so the client learns the command
 * is done.
 */
public final class NoAudioRecognitionRunnable implements Runnable {

    public final AlexaUtils utils;
    public final int messageID;
    public final byte kind;

    public NoAudioRecognitionRunnable(AlexaUtils utils, int messageID, byte kind) {
        this.utils = utils;
        this.messageID = messageID;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.utils.callback.onEmptySpeechRecognitionResponse(this.messageID, false);
    }
}
