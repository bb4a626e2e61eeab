/*
 * A thread that records microphone audio and feeds it to the detector's wake-word engine until the
 * word is heard, a read fails, or a stop is requested. It sends results to the main thread by
 * posting WakeWordNotifier: kind 0 when recording cannot start, kind 1 when the word is heard.
 * stopRequested is volatile and shared by the caller, run and the notifier, and the loop exits at
 * its next check once it is true.
 */
package com.quatevio.android.alexa;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SnowboyDetectorThread extends Thread
{
    public final SnowboyDetector detector;
    public volatile boolean stopRequested;

    public SnowboyDetectorThread(final SnowboyDetector detector) {
        // Starts true so that stopDetection before start() does not interrupt. start() clears it.
        this.stopRequested = true;
        this.detector = detector;
    }

    /**
     * With keepRecording false, the recorder is stopped only while it is recording.
     */
    public final void stopDetection(final boolean keepRecording) {
        // Only a loop that is still running is interrupted; the loop tests Thread.interrupted
        // before each read and ends when it sees the interrupt.
        if (!this.stopRequested) {
            this.interrupt();
            this.stopRequested = true;
        }
        if (!keepRecording) {
            final SnowboyDetector detector = this.detector;
            if (detector.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                detector.recorder.stop();
            }
        }
    }

    @Override
    public synchronized void start() {
        // Cleared just before the thread starts, so run's loop executes and a later stopDetection
        // interrupts it.
        this.stopRequested = false;
        super.start();
    }

    @Override
    public final void run() {
        int n = 0;
        // A stopped recorder did not start; retry until the attempt limit is reached.
        while (true) {
            final SnowboyDetector detector = this.detector;
            detector.recorder.startRecording();
            // Gives up on the 21st failed start, because n counts earlier failures and this check
            // passes once n reaches 20, about ten seconds of 500 ms waits.
            if (detector.recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED && n >= 20) {
                detector.recorder.stop();
                new Handler(Looper.getMainLooper()).post(new WakeWordNotifier(this, (byte)0));
                return;
            }
            if (detector.recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                detector.recorder.stop();
                ++n;
                Log.d("SnowboyDetector", "Can't start recording. Attempt " + n + ".");
                Util.sleep(500L);
                continue;
            }
            break;
        }
        // 3200 bytes hold 1600 little-endian 16-bit samples per read.
        final byte[] buffer = new byte[3200];
        // The engine is reset and the stored samples are cleared, so a new run starts without
        // audio from an earlier one.
        detector.snowboyDetect.Reset();
        detector.samples.clear();
        Log.v("SnowboyDetector", "Start of detector loop.");
        while (!this.stopRequested) {
            if (!Thread.interrupted()) {
                final int read2 = detector.recorder.read(buffer, 0, 3200);
                // A read of zero bytes just loops again, while a negative AudioRecord error code
                // ends the loop.
                if (read2 <= 0) {
                    if (read2 >= 0) {
                        continue;
                    }
                    Log.d("SnowboyDetector", "Got this error code on recognizer thread: " + read2);
                    this.stopRequested = true;
                }
                else {
                    final short[] array = new short[1600];
                    ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(array);
                    for (int i = 0; i < 1600; ++i) {
                        final short value = array[i];
                        // Each sample is also appended to detector.samples before detection runs
                        // on the block.
                        detector.samples.add(value);
                    }
                    final int runDetection = detector.snowboyDetect.RunDetection(array, 1600);
                    // RunDetection results of -2, -1, 0 or any other non-positive value keep
                    // listening; only a positive result counts as the wake word.
                    if (runDetection == -2) {
                        continue;
                    }
                    if (runDetection == -1) {
                        continue;
                    }
                    if (runDetection == 0) {
                        continue;
                    }
                    if (runDetection <= 0) {
                        continue;
                    }
                    Log.i("SnowboyDetector", "Wake word was heard.");
                    // On detection the pending wake-word task is cleared, discardSamples is called
                    // with 3200, and the loop is stopped before the listener is notified on the
                    // main thread.
                    detector.wakeWordTask = null;
                    detector.discardSamples(3200);
                    this.stopRequested = true;
                    new Handler(Looper.getMainLooper()).post(new WakeWordNotifier(this, (byte)1));
                }
            }
            else {
                // An interrupt, such as one from stopDetection, ends the loop without another
                // read.
                this.stopRequested = true;
            }
        }
        Log.v("SnowboyDetector", "End of DetectorThread loop.");
        // Set on every exit path, so a stopDetection call afterwards does not interrupt a finished
        // thread.
        this.stopRequested = true;
    }
}
