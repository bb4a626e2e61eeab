/*
 * Reports an Alexa authorization failure to the speech request's callback as a network error. The
 * failure is wrapped in an IOException whose message carries the AuthError type and message when
 * an AuthError is present.
 */
package com.quatevio.android.alexa;

import com.amazon.identity.auth.device.AuthError;

import java.io.IOException;

public final class AuthErrorRunnable implements Runnable
{
    public final SpeechEventSender request;
    public final AuthError authError;

    public AuthErrorRunnable(final SpeechEventSender request, final AuthError authError) {
        this.request = request;
        this.authError = authError;
    }

    @Override
    public final void run() {
        final AlexaUtils utils = this.request.utils;
        final AuthError authError = this.authError;
        // With no AuthError a generic message is still sent, so the callback gets exactly one
        // onNetworkError call on either branch.
        if (authError != null) {
            utils.callback.onNetworkError(new IOException("Alexa Connection Error: " + authError.getType() + " / " + authError.getMessage()));
        }
        else {
            utils.callback.onNetworkError(new IOException("Alexa Connection Error."));
        }
    }
}
