/*
 * Passes one change in speech state to every listener registered on the recognizer. It calls
 * onBeginningOfSpeech when inSpeech is true and onEndOfSpeech when it is false.
 */
package unnamed;

import com.quatevio.android.alexa.SpeechRecognizer;

import edu.cmu.pocketsphinx.RecognitionListener;

/**
 * Posted by SpeechRecognizerThread when the decoder enters (true) or leaves (false) speech.
 */
public final class SpeechStartedEvent implements Runnable {
    public final SpeechRecognizer recognizer;
    public final boolean inSpeech;

    public SpeechStartedEvent(SpeechRecognizer recognizer, boolean inSpeech) {
        this.recognizer = recognizer;
        this.inSpeech = inSpeech;
    }

    @Override
    public final void run() {
        for (RecognitionListener listener : recognizer.listeners) {
            // The flag is fixed at construction, so every listener gets the same callback. With no
            // listeners, nothing happens.
            if (inSpeech) {
                listener.onBeginningOfSpeech();
            } else {
                listener.onEndOfSpeech();
            }
        }
    }
}
