package unnamed;

import com.quatevio.android.alexa.SpeechRecognizer;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;

/**
 * Posted by SpeechRecognizerThread to hand a hypothesis to the recognizer's listeners: a partial one
 * while decoding, or the final result.
 */
public final class HypothesisEvent implements Runnable {
    public final SpeechRecognizer recognizer;
    public final Hypothesis hypothesis;
    public final boolean finalResult;

    public HypothesisEvent(SpeechRecognizer recognizer, Hypothesis hypothesis, boolean finalResult) {
        this.recognizer = recognizer;
        this.hypothesis = hypothesis;
        this.finalResult = finalResult;
    }

    @Override
    public final void run() {
        for (RecognitionListener listener : recognizer.listeners) {
            if (finalResult) {
                listener.onResult(hypothesis);
            } else {
                listener.onPartialResult(hypothesis);
            }
        }
    }
}
