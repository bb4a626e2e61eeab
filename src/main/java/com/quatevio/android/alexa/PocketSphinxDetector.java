/*
 * Wake word detector that reads 16-bit mono audio through AudioRecord at the sample rate set in a
 * PocketSphinx Decoder's configuration. init stores the context and preferences and creates the
 * sample history, then hands the remaining setup to a background executor. setupRecorder needs
 * decoder to be set already, because it reads the sample rate from it. startListening runs a
 * RecognizerThread built from this object, while the halt calls in cancel, cancelAndKeepMicOpen
 * and release stop it. getWakeWordVerificationData cuts the detected speech, plus up to 8000
 * samples before it, out of sampleQueue using speechSampleCount and trailingSampleCount.
 */
package com.quatevio.android.alexa;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;

import edu.cmu.pocketsphinx.Decoder;

import java.io.IOException;

import org.apache.commons.collections4.queue.CircularFifoQueue;

import unnamed.DispatchTask;
import unnamed.ExtractorAndPurchaseHandler;

/** This class tracks wake word detection using PocketSphinx software.
 */

public class PocketSphinxDetector extends WakeWordDetector {

    /* Name of the wake word search. */
    public static final String PS_WAKE_WORD_SEARCH = "PocketSphinx_Wake_Word_Search";

    public Context appContext;
    public Decoder decoder;
    public SharedPreferences prefs;
    public int sampleRate;
    public int frameSize;
    public AudioRecord recorder;

    /**
     * Keeps the most recent 48,000 samples; when full, adding a sample drops the oldest. Index 0
     * is the oldest sample held.
     */
    public CircularFifoQueue<Short> sampleQueue;

    public RecognizerThread listenThread;

    /**
     * Both counts are measured back from the newest sample; trailingSampleCount covers the samples
     * after the speech.
     */
    public int speechSampleCount;
    public int trailingSampleCount;

    @Override
    public void init(Context context, InitListener listener) {
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // A new queue on each init discards any audio collected before.
        sampleQueue = new CircularFifoQueue<Short>(8000*6);

        // Any running listener thread is halted before setup restarts, so two threads don't run
        // from the same detector.
        if (listenThread != null) {
            listenThread.halt(false);
        }

        // The rest of the initialization happens in the background.
        Util.ALEXA_EXECUTOR.execute(new DispatchTask(this, listener, (byte) 0));
    }

    @Override
    public void setupRecorder() throws IOException {
        // An existing working recorder is reused; a released one reports STATE_UNINITIALIZED, so
        // after release this builds a new one.
        if (recorder == null || recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            sampleRate = (int) decoder.getConfig().getFloat("-samprate");
            // For example, a decoder rate of 16000 gives a frameSize of 6400, and the buffer
            // passed below is 6400 * 32 = 204800 bytes.
            frameSize = Math.round(sampleRate * 0.4F);
            // A frame holds 0.4 seconds of samples.

            recorder = new AudioRecord(
                    MediaRecorder.AudioSource.VOICE_RECOGNITION,
                    sampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    frameSize * 32
            );

            Log.v("PocketSphinxDetector", "AudioRecord Buffer Size: " +
                    Integer.valueOf(frameSize*32).toString());
            // The first recorder is released before being replaced, so its native resources are
            // not kept.
            if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                // Fall back to the default audio source if the voice recognition source
                // could not be initialized.
                recorder.release();
                recorder = new AudioRecord(
                        MediaRecorder.AudioSource.DEFAULT,
                        sampleRate,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        frameSize * 32
                );
                if (recorder.getState() != AudioRecord.STATE_UNINITIALIZED) {
                    Log.w("PocketSphinxDetector", "AudioRecord Required Default Audio Source",
                            "PocketSphinx AudioRecord init required default audio source to" +
                                    "work.");
                } else {
                    Log.w("PocketSphinxDetector", "AudioRecord Init Failure",
                            "PocketSphinx AudioRecord init failed, including with default audio " +
                                    "source.");
                    // Released before raising the error, which leaves recorder in
                    // STATE_UNINITIALIZED so the next setupRecorder call tries again from scratch.
                    recorder.release();
                    ExtractorAndPurchaseHandler.throwIoExceptionUnchecked("Failed to initialize recorder. Microphone might " +
                            "be already in use.");
                }
            }
        }
    }

    @Override
    public void startListening() {
        listenThread = new RecognizerThread(this);
        listenThread.start();
    }

    @Override
    public void cancel() {
        if (listenThread != null) {
            listenThread.halt(false);
        }
    }

    @Override
    public void cancelAndKeepMicOpen() {
        // Differs from cancel only in passing true to halt.
        if (listenThread != null) {
            listenThread.halt(true);
        }
    }

    @Override
    public void release() {
        if (listenThread != null) {
            listenThread.halt(false);
        }

        // The recorder field keeps the released object; setupRecorder sees it as uninitialized and
        // rebuilds it.
        if (recorder != null) {
            recorder.release();
        }
    }

    @Override
    public AudioRecord getRecorder() {
        return recorder;
    }

    @Override
    public WakeWordVerificationData getWakeWordVerificationData() {
        WakeWordVerificationData verificationData = new WakeWordVerificationData();

        // Index where a full 8000-sample pre-roll would begin. With 48000 queued, 10000 speech and
        // 2000 trailing samples it is 28000, so the last 20000 samples are copied, the speech
        // starts at index 8000 and ends at 19999.
        int srcIndex = sampleQueue.size() - trailingSampleCount - speechSampleCount - 8000;
        if (srcIndex < 0) {
            // We don't have a half-second of audio before the speech.
            Log.d("PocketSphinxDetector", "We don't have a half-second of pre-roll. " +
                    "Continuing without it.");
            // Short history: with 15000 queued, 10000 speech and 2000 trailing, the start is 3000,
            // the end 14999, and the whole queue is copied. If the counts exceed the queue size
            // the start is clamped to 0.
            verificationData.startSampleIndex = sampleQueue.size() -
                    trailingSampleCount - speechSampleCount;
            if (verificationData.startSampleIndex < 0) {
                verificationData.startSampleIndex = 0;
            }
            verificationData.endSampleIndex = sampleQueue.size() - 1;
            verificationData.audioBuffer = new short[sampleQueue.size()];
            srcIndex = 0;
        } else {
            verificationData.startSampleIndex = 8000;
            verificationData.endSampleIndex = verificationData.startSampleIndex + speechSampleCount + trailingSampleCount - 1;
            verificationData.audioBuffer = new short[verificationData.endSampleIndex + 1];
        }

        for (int i = 0; i < verificationData.audioBuffer.length; i++) {
            // Each Short is unboxed as it is copied; srcIndex is 0 in the short case, so copying
            // starts at the oldest sample.
            verificationData.audioBuffer[i] = sampleQueue.get(srcIndex + i);
        }

        return verificationData;
    }
}
