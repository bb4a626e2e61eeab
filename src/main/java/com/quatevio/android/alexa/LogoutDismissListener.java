/*
 * When the logged-out dialog is dismissed, the logged-in preference is cleared, MainActivity's AVS
 * connection is disconnected and released, and the login activity is started.
 */
package com.quatevio.android.alexa;

import android.content.DialogInterface;
import android.content.Intent;

import unnamed.PrefsWriter;

public final class LogoutDismissListener implements DialogInterface.OnDismissListener
{
	public final MainActivityHandler handler;

	public LogoutDismissListener(final MainActivityHandler handler)
	{
		super();
		this.handler = handler;
	}

	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		// Go to the authorization activity.
		final MainActivity activity = handler.activity;
		// Once is_logged_in is false, MainActivityHandler no longer shows the logged-out dialog.
		PrefsWriter.putBoolean(activity._prefs, "is_logged_in", false);
		activity.avsInterface.disconnect();
		activity.avsInterface = null;
		final Intent intent = new Intent(activity, AlexaLogin.class);
		activity.startActivity(intent);
	}
}
