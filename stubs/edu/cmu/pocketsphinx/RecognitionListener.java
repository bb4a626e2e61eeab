// Stand-in for PocketSphinx (edu.cmu.pocketsphinx.RecognitionListener), which no registry serves:
// the events the app's SpeechRecognizer hands to its listeners.
package edu.cmu.pocketsphinx;

public interface RecognitionListener {
    void onBeginningOfSpeech();

    void onEndOfSpeech();

    void onPartialResult(Hypothesis hypothesis);

    void onResult(Hypothesis hypothesis);

    void onError(Exception e);

    void onTimeout();
}
