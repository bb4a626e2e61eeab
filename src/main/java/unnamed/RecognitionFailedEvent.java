package unnamed;

import com.quatevio.android.alexa.SpeechRecognizer;

import edu.cmu.pocketsphinx.RecognitionListener;

/**
 * Posted by SpeechRecognizerThread when recording can't start; reports the error to the listeners.
 */
public final class RecognitionFailedEvent implements Runnable {
    public final SpeechRecognizer recognizer;
    public final Exception exception;

    public RecognitionFailedEvent(SpeechRecognizer recognizer, Exception exception) {
        this.recognizer = recognizer;
        this.exception = exception;
    }

    @Override
    public final void run() {
        for (RecognitionListener listener : recognizer.listeners) {
            listener.onError(exception);
        }
    }
}
