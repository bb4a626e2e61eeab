/*
 * Links AvsInterface initialization to a BackgroundJobService: on success the job's
 * JobCompletionTask is parked in service.pendingTask, and on failure the job is finished at once.
 */
package com.quatevio.android.alexa;

import unnamed.JobCompletionTask;

public final class BackgroundJobInitListener implements AvsInterface.InitializationListener
{
	public final BackgroundJobService service;

	public final JobCompletionTask listener;

	public BackgroundJobInitListener(final BackgroundJobService service, final JobCompletionTask listener)
	{
		super();
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void onInitComplete()
	{
		Log.v("BackgroundJobService", "AvsInterface initialized.");
		service.pendingTask = listener;
	}

	@Override
	public void onError(final String msg)
	{
		final String error = "Failed to connect to AvsService. " + msg;
		Log.e("BackgroundJobService", "Can't connected to AVS", error);
		// No task is stored on this path.
		service.finishJob();
	}
}
