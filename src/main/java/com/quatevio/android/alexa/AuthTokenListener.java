/*
 * Reacts to the result of a request for a new access token made for a DownchannelReader. On
 * success it posts an AuthRetryRunnable of kind 0 to the main thread through owner.utils. An I/O
 * error posts kind 1 to the main looper after 30 seconds. Any other error, or a null one, ends in
 * callback.onLoggedOut().
 */
package com.quatevio.android.alexa;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

import unnamed.AuthRetryRunnable;

public final class AuthTokenListener implements APIListener
{
	public final DownchannelReader owner;

	public AuthTokenListener(final DownchannelReader owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onSuccess(final Bundle bundle)
	{
		Log.d("AlexaUtils", "Alexa was rejecting access token. New token successfully retrieved.");
		owner.utils.postToMainThread(new AuthRetryRunnable(this, (byte)0));
	}

	@Override
	public void onError(final AuthError ae)
	{
		if( ae != null )
		{
			Log.d("AlexaUtils", "Downchannel was closed. Could not get a new access token. " + ae.getMessage());
			if( ae.getType().equals(AuthError.ERROR_TYPE.ERROR_IO) )
			{
				// Internet connectivity issue. Try again in 30 seconds.
				new Handler(Looper.getMainLooper()).postDelayed(new AuthRetryRunnable(this, (byte)1), 30 * 1000);
				// Returning here keeps a connectivity failure from being treated as a logout.
				return;
			}
		}
		else
		{
			Log.d("AlexaUtils", "Downchannel was closed. Could not get a new access token.");
		}
		owner.utils.callback.onLoggedOut();
	}
}
