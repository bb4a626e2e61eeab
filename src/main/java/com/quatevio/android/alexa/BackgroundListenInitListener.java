/*
 * Reports AvsInterface initialization for BackgroundListen: success is only logged, and an error
 * message is shown to the user as a long toast.
 */
package com.quatevio.android.alexa;

public final class BackgroundListenInitListener implements AvsInterface.InitializationListener
{
	public final BackgroundListen activity;

	public BackgroundListenInitListener(final BackgroundListen activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onInitComplete()
	{
		Log.v("BackgroundListen", "AvsInterface initialized.");
	}

	@Override
	public void onError(final String msg)
	{
		Util.longToast(activity, msg);
	}
}
