package unnamed;

import com.quatevio.android.alexa.SpeechRecognizer;

import edu.cmu.pocketsphinx.RecognitionListener;

/**
 * Posted by SpeechRecognizerThread (kind 1) when the listening time ran out without any speech.
 */
public final class SilenceTimeoutEvent implements Runnable {
    public final SpeechRecognizer recognizer;
    public final byte kind;

    public SilenceTimeoutEvent(SpeechRecognizer recognizer, byte kind) {
        this.recognizer = recognizer;
        this.kind = kind;
    }

    @Override
    public final void run() {
        for (RecognitionListener listener : recognizer.listeners) {
            listener.onTimeout();
        }
    }
}
