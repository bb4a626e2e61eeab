package com.quatevio.android.alexa;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;

import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.Segment;
import edu.cmu.pocketsphinx.SegmentIterator;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.commons.collections4.queue.CircularFifoQueue;

import unnamed.Checks;
import unnamed.HypothesisEvent;
import unnamed.RecognitionFailedEvent;
import unnamed.SilenceTimeoutEvent;
import unnamed.SpeechStartedEvent;

// This thread records audio in the background and passes it to the PocketSphinx
// voice recognition code.
public final class SpeechRecognizerThread extends Thread {

    /**
     * Counts down by the samples read. It is reset to timeoutSamples whenever speech is present,
     * so the limit runs from the end of the latest speech.
     */
    public int     remainingSamples;
    public final int   timeoutSamples;

    public final SpeechRecognizer recognizer;


    // Records until the maximum listening time is reached or a stop is requested.
    // A maxListeningMs of -1 means there is no time limit.
    public SpeechRecognizerThread(SpeechRecognizer recognizer, int maxListeningMs) {
        this.recognizer = recognizer;

        if (maxListeningMs != -1) {
            // Converts milliseconds to samples, e.g. 16000 Hz × 5000 ms / 1000 = 80000. The int
            // product stays in range at 16000 Hz up to about 134000 ms.
            timeoutSamples = (recognizer.sampleRate * maxListeningMs) / 1000;
        }
        else {
            timeoutSamples = -1;
        }
        remainingSamples = timeoutSamples;

        this.setName("RecognizerThread");
    }

    @Override
    public void run() {
        int     nSamplesRead;
        long    num_io_exceptions = 0;
        long    samplesWritten = 0;
        boolean hadIoException = false;
        int nSpeechSamples = 0;
        int nPostSpeechSamples = 0;
        boolean speechDetected = false;
        final CircularFifoQueue<Short> audioSamples = recognizer.audioBuffer;
        final Handler mainHandler = recognizer.mainHandler;

        // Start recording.
        int num_attempts = 0, buffer_size;
        // The recorder counts as started when its state is anything but STOPPED. There are at most
        // 21 start attempts with 500 ms pauses, about 10 s, before the failure is reported and
        // run() exits.
        while (true) {
            recognizer.recorder.startRecording();
            if (recognizer.recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                break;
            }
            else if (num_attempts >= 20) {
                // There is no sense in trying any longer.
                recognizer.recorder.stop();
                IOException io_exception = new IOException(
                        "Failed to start recording. Microphone might be already in use.");
                mainHandler.post(new RecognitionFailedEvent(recognizer, io_exception));
                return;
            }
            else {
                recognizer.recorder.stop();
                num_attempts++;
                Log.d(SpeechRecognizer.TAG, "Can't start recording. Attempt "+num_attempts+".");

                // If this is the first unsuccessful attempt, try to release the mic
                // by broadcasting an intent asking other instances to stop recording.
                if (num_attempts == 1 && recognizer.context != null) {
                    try {
                        Intent intent = new Intent("com.quatevio.android.udm.release_mic");
                        intent.putExtra("excluded_instance", recognizer.creationTime);
                        recognizer.context.sendBroadcast(intent);
                    }
                    catch (Exception e) {
                        Log.e(SpeechRecognizer.TAG, "Broadcast Exception",
                                "Can't sent broadcast Intent to release mic.", e);
                    }
                }
                Util.sleep(500L);
            }
        }

        // Use the minimum AudioRecord buffer size.
        buffer_size = AudioRecord.getMinBufferSize(recognizer.sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // If the buffer size can't be determined, use a default.
        if (buffer_size == AudioRecord.ERROR ||
                buffer_size == AudioRecord.ERROR_BAD_VALUE) {
            final int default_buffer_size = 3000;
            Log.e(SpeechRecognizer.TAG, "Can't get AudioRecord Buffer Size",
                    "Got error code "+buffer_size+" on call to AudioRecord.getMinBufferSize." +
                    " Using a default.");
            buffer_size = default_buffer_size;
        }

        Decoder decoder = recognizer.decoder;
        Log.v(SpeechRecognizer.TAG, "Starting decoding; Audio sample buffer size (shorts): "+buffer_size);
        int frate = decoder.getConfig().getInt("-frate");
        Log.v(SpeechRecognizer.TAG, "Frame rate: "+frate);

        decoder.startUtt();
        short[] buffer = new short[buffer_size];
        boolean lastInSpeech = decoder.getInSpeech();
        Log.v(SpeechRecognizer.TAG, "Recognizer Thread: Start of main loop. Recorder state: "+
                recognizer.recorder.getRecordingState());

        // Keeps only the newest 48000 samples (3 s at 16000 Hz); older ones are evicted as new
        // ones arrive.
        CircularFifoQueue<Short> tempSamples = new CircularFifoQueue<>(48000);

        while (!Thread.interrupted() && !recognizer.stopRequested &&
                (timeoutSamples == -1 || remainingSamples > 0)) {
            nSamplesRead = recognizer.recorder.read(buffer, 0, buffer.length);

            if (nSamplesRead < 0) {
                Checks.fail("error reading audio buffer");
                return;
            } else if (nSamplesRead > 0) {
                // If we have an output stream to the remote device, write the
                // audio samples to it.
                if (recognizer.outputStream != null) {
                    // An InterruptedIOException closes the stream and drops it for the rest of
                    // the session. Any other IOException is counted, and
                    // writing goes on with the next sample.
                    for (int i=0; i<nSamplesRead; i++) {
                        try {
                            recognizer.outputStream.writeShort(buffer[i]);
                            samplesWritten++;
                        }
                        catch (InterruptedIOException e2) {
                            Log.v(SpeechRecognizer.TAG, "Got InterruptedIOException when writing to output " +
                                    "stream. Audio samples (shorts) written: "+samplesWritten);
                            try {
                                recognizer.outputStream.close();
                            }
                            catch (IOException e4) {
                                Log.d(SpeechRecognizer.TAG, "Got IOException when closing remote output stream.", e4);
                            }
                            recognizer.outputStream = null;
                            break;
                        }
                        catch (IOException e3) {
                            // Keep writing; only the first IOException is logged.
                            if (!hadIoException) {
                                Log.d(SpeechRecognizer.TAG, "Got IOException when writing to output stream. " +
                                        "I will keep trying to write output.", e3);
                                hadIoException = true;
                            }
                            num_io_exceptions++;
                        }
                    }
                }

                // Copy the audio samples to the Audio Buffer.
                for (int i=0; i<nSamplesRead; i++) {
                    tempSamples.add(buffer[i]);
                }

                // Process this chunk of audio.
                recognizer.decoder.processRaw(buffer, nSamplesRead, false, false);

                // Handle start/end speech events.
                if (decoder.getInSpeech() != lastInSpeech) {
                    lastInSpeech = decoder.getInSpeech();
                    if (lastInSpeech) {
                        nSpeechSamples = nSamplesRead;
                        speechDetected = true;
                        nPostSpeechSamples = 0;
                    }
                    else {
                        nPostSpeechSamples = nSamplesRead;
                    }
                    mainHandler.post(new SpeechStartedEvent(recognizer, lastInSpeech));
                }
                else if (speechDetected && lastInSpeech) {
                    nSpeechSamples += nSamplesRead;
                }
                else if (speechDetected && !lastInSpeech) {
                    nPostSpeechSamples = (nPostSpeechSamples + nSamplesRead)
                            % 48000;
                }

                if (lastInSpeech) {
                    // Start the timeout all over again if there is speech
                    // at this time.
                    remainingSamples = timeoutSamples;
                }

                // Send the intermediate hypothesis to the main thread.
                final Hypothesis hypothesis = decoder.hyp();
                mainHandler.post(new HypothesisEvent(recognizer, hypothesis, false));
            }

            // A read returning 0 leaves the countdown unchanged.
            if (timeoutSamples != -1) {
                remainingSamples -= nSamplesRead;
            }
        }

        // Out of the loop due to INTERRUPT, LOCAL RECOGNITION STOP or MAX SPEECH LENGTH EXCEEDED.
        Log.v(SpeechRecognizer.TAG, "Recognizer Thread: End of main loop. Num IOExceptions: "+
                num_io_exceptions+". Keep mic open? "+recognizer.keepMicOpen);

        // Close the output stream to the remote device.
        OutputStream outputStream = recognizer.outputStream;
        if (outputStream != null) {
            try {
                outputStream.close();
            }
            catch (IOException e) {
                Log.d(SpeechRecognizer.TAG, "Got IOException when closing remote output stream.", e);
            }
        }

        // Clear the stop request.
        recognizer.stopRequested = false;

        // Release the microphone unless it should be kept open.
        if (!recognizer.keepMicOpen) {
            recognizer.recorder.stop();
        }

        // Clear any pending event dispatch calls.
        mainHandler.removeCallbacksAndMessages(null);

        // If listening timed out, send a final hypothesis or report the silence.
        if (timeoutSamples != -1 &&
                remainingSamples <= 0 && !recognizer.cancelled) {
            if (speechDetected)
                mainHandler.post(new HypothesisEvent(recognizer, decoder.hyp(), true));
            else
                mainHandler.post(new SilenceTimeoutEvent(recognizer, (byte) 1));
        }

        decoder.endUtt();

        // If we aren't keeping the mic open, flush the remaining audio from the recorder.
        if (!recognizer.keepMicOpen) {
            int    num_reads_left;
            // Reads until the recorder returns nothing, so leftover audio is gone before the next
            // start.
            for (num_reads_left=0; ; num_reads_left++) {
                int    num_read = recognizer.recorder.read(buffer, 0, buffer.length);
                if (num_read <= 0) {
                    break;
                }
            }
            Log.v(SpeechRecognizer.TAG, "Recognizer Thread: Read from the recorder "+num_reads_left+" times.");
        }

        recognizer.keepMicOpen = false;

        // Determine the number of audio samples that hold the wake word.
        Log.v(SpeechRecognizer.TAG, "Decoder: nFrames: "+decoder.nFrames());
        // Only the first segment is used. Example: -frate 100 gives 1000/100 = 10 ms per frame,
        // and 50 frames at 16000 Hz give 10×50×16000/1000 + 4000 = 12000 samples. 1000/frate is
        // integer division, so -frate 30 counts 33 ms per frame.
        SegmentIterator it = decoder.seg().iterator();
        int sample_rate = (int)Math.round(decoder.getConfig().getFloat("-samprate"));
        if (it.hasNext()) {
            Segment segment = it.next();
            Log.v(SpeechRecognizer.TAG, "Decoder: Seg word: "+segment.getWord());
            Log.v(SpeechRecognizer.TAG, "Decoder: Seg start/end: "+segment.getStartFrame()+"-"+segment.getEndFrame());
            int n_frames = segment.getEndFrame() - segment.getStartFrame();
            int numCopied = 1000 / decoder.getConfig().getInt("-frate") * n_frames * sample_rate / 1000
                    + 4000;
            // Never more than was kept. The post-speech count is then dropped because the kept
            // audio holds no room for it.
            if (numCopied > tempSamples.size()) {
                numCopied = tempSamples.size();
                nPostSpeechSamples = 0;
            }
            Log.v(SpeechRecognizer.TAG, "Samples for wake word: "+numCopied);
            recognizer.speechSamples = numCopied;
        }
        else if (nSpeechSamples > 0 && nSpeechSamples < sample_rate) {
            // Fall back to the number of speech samples.
            Log.d(SpeechRecognizer.TAG, "Pocketsphinx didn't have a segment with the wake word.");
            recognizer.speechSamples = nSpeechSamples;
        }
        else if (nSpeechSamples > sample_rate) {
            Log.d(SpeechRecognizer.TAG, "Could not get wake word sample count. Speech audio samples too high.");
            // Three quarters of a second, e.g. 12000 samples at 16000 Hz.
            recognizer.speechSamples = sample_rate*3/4;
        }

        recognizer.nonSpeechSamples = nPostSpeechSamples;

        // Sanity check
        if (recognizer.speechSamples > 48000) {
            Log.d(SpeechRecognizer.TAG, "WARNING: Too many speech audio samples.");
            recognizer.speechSamples = 48000;
            recognizer.nonSpeechSamples = 0;
        }

        // Put all of the recorded audio in the buffer.
        audioSamples.clear();
        for (int i = 0; i<tempSamples.size(); i++) {
            audioSamples.add(tempSamples.get(i));
        }

        // Let the user see what's going on.
        Log.v(SpeechRecognizer.TAG,"Audio Buffer Size: "+audioSamples.size());
        Log.v(SpeechRecognizer.TAG,"Samples of speech: "+recognizer.speechSamples);
        Log.v(SpeechRecognizer.TAG,"Samples of non-speech: "+recognizer.nonSpeechSamples);

        Log.v(SpeechRecognizer.TAG, "Recognizer Thread: Exiting.");
        // Cleared last, after every result field has been set.
        recognizer.recognizerThread = null;
    }

}
