package com.quatevio.android.alexa;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.RecognitionListener;

import java.io.DataOutputStream;
import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.collections4.queue.CircularFifoQueue;

/**
 * The older PocketSphinx recognizer, run by SpeechRecognizerThread. Util._psRecognizer holds it. Its
 * events reach the listeners on the main thread.
 */
public class SpeechRecognizer {
    public static final String TAG = "SpeechRecognizer";

    public final Context context;
    // Broadcast to other instances as "excluded_instance" when the microphone is busy.
    public final long creationTime;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Collection<RecognitionListener> listeners = new HashSet<RecognitionListener>();
    // The last 48000 samples, so the wake word audio can be handed on.
    public final CircularFifoQueue<Short> audioBuffer = new CircularFifoQueue<Short>(48000);

    public Decoder decoder;
    public int sampleRate;
    public AudioRecord recorder;
    public SpeechRecognizerThread recognizerThread;
    public DataOutputStream outputStream;
    public boolean stopRequested;
    public boolean keepMicOpen;
    public boolean cancelled;
    public int speechSamples;
    public int nonSpeechSamples;

    public SpeechRecognizer(Context context) {
        this.context = context;
        this.creationTime = System.currentTimeMillis();
    }

    /**
     * Stops the recognizer thread without reporting a result, and releases the microphone.
     */
    public void cancel() {
        cancelled = true;
        keepMicOpen = false;
        if (recognizerThread != null) {
            stopRequested = true;
            recognizerThread.interrupt();
        }
    }
}
