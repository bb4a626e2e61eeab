package com.quatevio.android.alexa;

import android.os.AsyncTask;

import unnamed.BackgroundTask;

/**
 * Runs a Runnable once on the main thread after a delay. The wait is a BackgroundTask of kind 3 on
 * the parallel executor; it reads delayMillis, clears running and runs onTimeout unless stopped.
 */
public class GuardTimer {
    public long delayMillis;
    public boolean running;
    public Runnable onTimeout;
    private BackgroundTask task;

    // Starting again re-arms the timer: a wait already running is cancelled first.
    public void start(long delayMillis, Runnable onTimeout) {
        stop();
        this.delayMillis = delayMillis;
        this.onTimeout = onTimeout;
        running = true;
        task = new BackgroundTask(this, (byte)3);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Interrupts the wait, so onTimeout does not run. Safe when nothing runs.
    public void stop() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
