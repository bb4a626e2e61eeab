/*
 * Turns an authorization failure from a snooze request into an IOException handed to the
 * callback's onNetworkError. The message carries the AuthError's type and text, or only a generic
 * connection message when the error is null.
 */
package com.quatevio.android.alexa;

import com.amazon.identity.auth.device.AuthError;

import java.io.IOException;

/** Reports an authorization error from a snooze request to the callback. **/

public final class AuthErrorNotifier2 implements Runnable {

    public final SnoozeListener owner;
    public final AuthError error;

    public AuthErrorNotifier2(SnoozeListener _owner, AuthError _error) {
        owner = _owner;
        error = _error;
    }

    @Override
    public void run() {
        if( error != null ) {
            owner.utils.callback.onNetworkError(
                    new IOException("Alexa Connection Error: " + error.getType() +
                            " / " + error.getMessage()));
        }
        else {
            owner.utils.callback.onNetworkError(
                    new IOException("Alexa Connection Error."));
        }
    }

}
