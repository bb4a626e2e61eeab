package com.quatevio.android.alexa;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

import unnamed.DownchannelRetryRunnable;

/** This is an APIListener for when we retrieve a new access token for the
 * downchannel. **/

public final class DownchannelAuthListener implements APIListener {

    public final DownchannelReader outer;

    public DownchannelAuthListener(DownchannelReader _outer) {
        outer = _outer;
    }

    /**
     * After a fresh token, retry 0 is posted to the main thread with no delay.
     */
    @Override
    public void onSuccess(Bundle result) {
        // Run this on the UI thread:
        outer.utils.postToMainThread(
                new DownchannelRetryRunnable(this, (byte) 0));
    }

    @Override
    public void onError(AuthError error) {
        if( error != null ) {
            Log.d("AlexaUtils", "Downchannel was closed. Could not get a new " +
                    "access token. " + error.getMessage());

            // Only IO errors are retried, after 30 s, with retry 1. Each further IO failure
            // schedules another retry, with no limit here. A null error or any other type falls
            // through to onLoggedOut.
            if( error.getType().equals(AuthError.ERROR_TYPE.ERROR_IO) ) {
                // This can be a transient IO error. Try again in 30s.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new DownchannelRetryRunnable(this, (byte) 1), 30 * 1000);
                return;
            }
        }
        else {
            Log.d("AlexaUtils", "Downchannel was closed. Could not get a new " +
                    "access token.");
        }


        // Let the user know it's logged out.
        outer.utils.callback.onLoggedOut();
    }
}
