/*
 * Runs on the main thread, posted by SnowboyDetectorThread, and forwards the thread's outcome to
 * the detector's wake-word listener when one is set.
 */
package com.quatevio.android.alexa;

import java.io.IOException;

public final class WakeWordNotifier implements Runnable
{
    public final byte kind;
    public final SnowboyDetectorThread thread;

    public WakeWordNotifier(final SnowboyDetectorThread thread, final byte kind) {
        this.kind = kind;
        this.thread = thread;
    }

    @Override
    public final void run() {
        final byte kind = this.kind;
        final SnowboyDetectorThread snowboyDetectorThread = this.thread;
        // Kind 0 reports a recording failure; any other kind reports that the wake word was heard.
        if (kind != 0) {
            final WakeWordDetector.WakeWordListener wakeWordListener = snowboyDetectorThread.detector._wakeWordListener;
            // With a null listener the event is dropped without error.
            if (wakeWordListener != null) {
                wakeWordListener.onWakeWordHeard();
            }
        }
        else {
            final WakeWordDetector.WakeWordListener wakeWordListener2 = snowboyDetectorThread.detector._wakeWordListener;
            if (wakeWordListener2 != null) {
                wakeWordListener2.onFailure(new IOException("Failed to start recording. Microphone might be already in use."));
                // stopRequested is set only when a listener received the failure; with no
                // listener, the flag keeps its current value.
                snowboyDetectorThread.stopRequested = true;
            }
        }
    }
}
