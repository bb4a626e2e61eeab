/*
 * Runs a background job against the AVS interface. onStartJob runs one task on the executor,
 * triggers a Firebase remote config fetch and arms a 40-second timeout task. It then builds a new
 * AvsInterface whose init listener carries the run task, or reuses a connected one, running the
 * task at once if ready is set or parking it in pendingTask otherwise. finishJob disconnects,
 * reports the job done and schedules the next run. onStopJob and onDestroy only disconnect.
 */
package com.quatevio.android.alexa;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import unnamed.JobCompletionTask;
import unnamed.MultiTypeAdapter;
import unnamed.ServiceMessageHandler;

public class BackgroundJobService extends JobService {
    public AvsInterface avsInterface;
    public JobParameters jobParams;
    public final GuardTimer stopTimer;
    public boolean ready;
    public JobCompletionTask pendingTask;
    public final GuardTimer timeoutTimer;
    public SharedPreferences preferences;

    public static final int BACKGROUND_JOB_ID = 1559591703;
    public static final String CLIENT_ID = "BackgroundJobService";

    public BackgroundJobService() {
        stopTimer = new GuardTimer();
        pendingTask = null;
        timeoutTimer = new GuardTimer();
    }

    /**
     * Stops the timeout timer, then disconnects only when an interface exists and reports
     * connected, so repeated calls, or calls before any connection, skip the disconnect.
     */
    public final void disconnectAvs() {
        Log.v("BackgroundJobService", "Disconnecting from AVS.");
        timeoutTimer.stop();
        if (avsInterface != null && avsInterface.isConnected()) {
            avsInterface.disconnect();
        }
    }

    // Use this to finish the job and schedule the next one.
    public final void finishJob() {
        disconnectAvs();
        jobFinished(jobParams, false);
        // The job is reported done without a reschedule request, and Util.scheduleBackgroundJob
        // queues the next run instead.
        Util.scheduleBackgroundJob(this);
    }

    @Override
    public void onDestroy() {
        Log.v("BackgroundJobService", "Service is being destroyed.");
        disconnectAvs();
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Util.init(this);
        Log.v("BackgroundJobService", "onStartJob() called.");
        jobParams = params;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // ready is reset on every start before any task is queued or run.
        ready = false;

        Util.ALEXA_EXECUTOR.execute(new JobCompletionTask(this, (byte) 0));

        // Fetch the Firebase remote config settings now.
        Util._fbRemoteConfig.fetchAndActivate()
                .addOnSuccessListener(new MultiTypeAdapter((byte) 10))
                .addOnFailureListener(new MultiTypeAdapter((byte) 9));

        JobCompletionTask finishJob = new JobCompletionTask(this, (byte) 1);
        // After 40*1000 ms the timer runs the task stored as finishJob.
        timeoutTimer.start(40*1000, finishJob);

        JobCompletionTask runJob = new JobCompletionTask(this, (byte) 2);
        // A fresh interface is built when none exists or the old one dropped, and runJob goes to
        // its init listener.
        if (avsInterface == null || !avsInterface.isConnected()) {
            avsInterface = new AvsInterface(
                    this,
                    CLIENT_ID,
                    false,
                    false,
                    new ServiceMessageHandler(this, (byte) 4),
                    new BackgroundJobInitListener(this, runJob)
            );
        } else {
            if (ready) {
                runJob.run();
            } else {
                pendingTask = runJob;
            }
        }

        // Returning true tells the system the work continues asynchronously, so jobFinished must
        // be called later, as finishJob does.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("BackgroundJobService", "onStopJob() called.");

        // Cancel the stop timer if it was set before.
        stopTimer.stop();

        // Disconnect from AVS.
        disconnectAvs();

        // Returning true asks the system to reschedule the stopped job.
        return true;
    }
}
