package com.quatevio.android.alexa;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.Segment;
import edu.cmu.pocketsphinx.SegmentIterator;

import org.apache.commons.collections4.queue.CircularFifoQueue;

// This thread loads data from PocketSphinxDetector.recorder and processes it through
// the Pocketsphinx library.
public final class RecognizerThread extends Thread {
    /**
     * Reads audio from detector.recorder, feeds it to the decoder, and keeps the last 48000
     * samples so the wake word audio can be handed on when it is detected.
     */
    public RecognizerThread(PocketSphinxDetector detector){
        this.detector = detector;
    }

    /**
     * Asks run() to finish. The flag and interrupt() are both checked by its loop. The recorder is
     * stopped only when bKeepRecording is false and it is actually recording.
     */
    public final void halt(boolean bKeepRecording) {

        // Stop the recognition thread.
        if (!stopRequested) {
            // interrupt() is only called on the first request, so repeated halt() calls don't
            // interrupt again.
            interrupt();
            stopRequested = true;
        }

        // Also try to stop the recorder (unless it's necessary to keep it running)
        if (! bKeepRecording)
            if( detector.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                detector.recorder.stop();
    }

    @Override
    public final void run() {

        final  int iDELAY = 500; // milliseconds
        final int iMAX_ATTEMPTS_AUDIO_RECORDER = 20;
        int iCount;

        // Start up the audio recorder.
        iCount = 0;
        // Retries up to 20 times with a 500 ms sleep between tries, about 10 s in all, before
        // giving up. The recorder is stopped after each failed start.
        while (true) {
            detector.recorder.startRecording();
            // Any state other than STOPPED counts as a successful start.
            if (detector.recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                break;
            } else {
                // If we get this far, it might not be possible to start recording. Try it again.
                if (iCount >= iMAX_ATTEMPTS_AUDIO_RECORDER) {
                    detector.recorder.stop();
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // Posted to the main looper so the callback runs on the UI thread. Variant 0
                    // is posted here on failure, and variant 1 on detection further down.
                    mainHandler.post(new WakeWordCallbackRunnable(this, (byte) 0));
                    return;
                }
                detector.recorder.stop();
                iCount++;
                Log.d("PocketSphinxDetector","Can't start recording. Attempt " + iCount +".");
                Util.sleep(iDELAY);
            }
        }

        // nFrames counts 16-bit samples (shorts), not decoder frames.
        int nFrames; // number of samples returned by the last read

        // Buffer size for reading audio data.
        int iBufferSize = AudioRecord.getMinBufferSize(detector.sampleRate,AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (iBufferSize == AudioRecord.ERROR || iBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Log.e("PocketSphinxDetector", "Can't get AudioRecord Buffer Size", "Got error code " + iBufferSize +
                    " on call to AudioRecord.getMinBufferSize. Using a default.");
            // This fallback is also taken as a count of shorts.
            iBufferSize=3000;
        }
        Log.v("PocketSphinxDetector","Starting decoding; Audio sample buffer size (shorts): " + iBufferSize);

        int iFrameRate = detector.decoder.getConfig().getInt("-frate");
        Log.v("PocketSphinxDetector", "Frame rate: " + iFrameRate);

        short sBuffer[] = new short[iBufferSize];

        // The name must match a search already added to the decoder.
        detector.decoder.setSearch("PocketSphinx_Wake_Word_Search");
        detector.decoder.startUtt();
        // This is the baseline for detecting speech/non-speech transitions below.
        boolean bInSpeech = detector.decoder.getInSpeech();

        // The FIFO queue holds up to 48000 audio samples.
        CircularFifoQueue<Short> speechFifo = new CircularFifoQueue<>(48000);

        // The counters are in samples. Nothing is counted until the first start of speech, so
        // leading silence is ignored.
        int iCountSpeech = 0;
        boolean bStartCounting = false;
        int iCountNonSpeech = 0;

        // The loop ends on halt(), on an interrupt, on a read error or after a detection.
        // interrupted() also clears the interrupt status.
        while (! stopRequested && ! interrupted()) {
            nFrames = detector.recorder.read(sBuffer, 0, iBufferSize);
            // A zero-length read does nothing and the loop reads again.
            if (nFrames > 0) {

                // Dump audio samples into our FIFO queue.
                for (int i = 0; i < nFrames; i++) {
                    // CircularFifoQueue drops its oldest element when full, so it always holds the
                    // newest 48000 samples, e.g. 3 s at 16 kHz.
                    speechFifo.add(sBuffer[i]);
                }

                // Perform Recognition
                detector.decoder.processRaw(sBuffer, nFrames, false, false);

                // Count user speech and non-speech
                if (detector.decoder.getInSpeech() != bInSpeech) {
                    bInSpeech = detector.decoder.getInSpeech();
                    if (bInSpeech) {
                        // Starting user speech
                        bStartCounting = true;
                        iCountNonSpeech = 0;
                        // Speech counting restarts with this buffer's samples.
                        iCountSpeech = nFrames;
                    } else {
                        // Ending user speech.
                        iCountNonSpeech = nFrames;
                    }
                } else if (bStartCounting && bInSpeech) {
                    // Still in speech: the samples accumulate.
                    iCountSpeech += nFrames;
                } else if (bStartCounting && !bInSpeech){
                    iCountNonSpeech += nFrames;
                }

                // Check for the wake word.
                Hypothesis hypothesis = detector.decoder.hyp();
                if (hypothesis != null) {
                    // Both sides are trimmed. startsWith lets words after the wake word still
                    // match, and the comparison is case-sensitive.
                    String text = hypothesis.getHypstr().trim();
                    Log.v("PocketSphinxDetector", "Hypothesis: " + text);
                    if (text.startsWith(WakeWordDetector._wakeWord.trim())) {

                        // Log pocketsphinx results.
                        Log.v("PocketSphinxDetector","Decoder: nFrames: " + detector.decoder.nFrames());
                        // Only the first segment is used.
                        SegmentIterator iter = detector.decoder.seg().iterator();
                        int iSampleRate = (int) Math.round(detector.decoder.getConfig().getFloat("-samprate"));
                        if (iter.hasNext()) {
                            Segment s = iter.next();
                            Log.v("PocketSphinxDetector", "Decoder: Seg word: " + s.getWord());
                            Log.v("PocketSphinxDetector", "Decoder: Seg start/end: " + s.getStartFrame() +
                                    "-" + s.getEndFrame());

                            // Get the number of frames covered by the wake word.
                            int iNumFramesForWakeWord = s.getEndFrame() - s.getStartFrame();

                            // Convert the wake word's frames to samples and add 4000 extra
                            // samples of audio before it.
                            int iNumBufferFrames = 1000/detector.decoder.getConfig().getInt("-frate") *
                                    iNumFramesForWakeWord * iSampleRate / 1000 + 4000;

                            // Ensure this value isn't larger than the size of what we can have
                            // in our FIFO queue.
                            if (iNumBufferFrames > speechFifo.size()) {
                                // When capped, the whole FIFO is treated as speech, so no trailing
                                // non-speech is reported.
                                iNumBufferFrames = speechFifo.size(); // counts shorts, not bytes
                                iCountNonSpeech = 0;
                            }

                            Log.v("PocketSphinxDetector", "Samples for wake word: " + iNumBufferFrames);
                            // Example: frate 100 gives 1000/100 = 10 ms per frame. With 50 frames
                            // at 16000 Hz: 10*50*16000/1000 + 4000 = 12000 samples. The integer
                            // division truncates when frate doesn't divide 1000.
                            detector.speechSampleCount = iNumBufferFrames;
                        } else {

                            // Pocketsphinx didn't create a segment for the wake word itself.
                            // If the speech count is under one second of samples, use it.
                            if (iCountSpeech > 0 && iCountSpeech < iSampleRate) {
                                // Between 0 and one second of samples, exclusive.
                                Log.d("PocketSphinxDetector", "Pocketsphinx didn't have a segment with the wake word.");
                                detector.speechSampleCount = iCountSpeech;
                            } else if (iCountSpeech > iSampleRate) {

                                // Fall back to 3/4 of a second of samples. The wake word
                                // may be chopped off in this case.
                                    Log.d("PocketSphinxDetector", "Could not get wake word sample count. Speech audio samples too high.");
                                // e.g. 16000 * 3 / 4 = 12000 samples. A count of exactly
                                // iSampleRate, or of zero, matches neither branch and leaves
                                // speechSampleCount as it was.
                                detector.speechSampleCount = iSampleRate * 3 / 4;
                            }
                        }

                        // This is taken before the cap below, which may reset it to 0.
                        detector.trailingSampleCount = iCountNonSpeech;
                        // 48000 matches the FIFO capacity.
                        if (detector.speechSampleCount > 48000) {
                            Log.d("PocketSphinxDetector", "WARNING: Too many speech audio samples.");
                            detector.speechSampleCount = 48000;
                            detector.trailingSampleCount = 0;
                        }
                        // The whole FIFO is copied, oldest first (get(0) is the oldest). The
                        // speech and trailing counts describe its tail.
                        detector.sampleQueue.clear();

                        for (int i = 0; i < speechFifo.size(); i++) {
                            detector.sampleQueue.add(speechFifo.get(i));
                        }
                        Log.v("PocketSphinxDetector", "FIFO Size: " + detector.sampleQueue.size());
                        Log.v("PocketSphinxDetector", "Samples of speech: " + detector.speechSampleCount);
                        Log.v("PocketSphinxDetector", "Samples of non-speech: " + detector.trailingSampleCount);

                        // Ends the loop after this buffer, so endUtt() still runs.
                        stopRequested = true;
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new WakeWordCallbackRunnable(this, (byte) 1));
                    }
                }
            } else if (nFrames < 0) {
                // Negative values are AudioRecord error codes. The loop ends without posting a
                // callback.
                Log.d("PocketSphinxDetector","Got this error code on recognizer thread: " + nFrames);
                stopRequested = true;
            }
        }

        Log.v("PocketSphinxDetector","End of DetectorThread loop.");
        // Pairs with startUtt() above. It is not reached on the early return, where startUtt() was
        // never called.
        detector.decoder.endUtt();
        // Left true so a later halt() doesn't interrupt again.
        stopRequested = true;
    }

    public final PocketSphinxDetector detector;

    // Indicates whether we want the thread to stop running or not. Note that this is used
    // in concert with the interrupt() method.
    public volatile boolean stopRequested = false;
}
