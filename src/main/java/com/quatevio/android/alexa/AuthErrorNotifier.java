/*
 * Reports a failed Alexa authorization as a network error on the callback of the AlexaUtils held
 * by an EventSendTask.
 */
package com.quatevio.android.alexa;

import com.amazon.identity.auth.device.AuthError;

import java.io.IOException;

import unnamed.EventSendTask;

public final class AuthErrorNotifier implements Runnable {
    public final EventSendTask holder;
    public final AuthError error;

    public AuthErrorNotifier(final EventSendTask holder, final AuthError error) {
        super();
        this.holder = holder;
        this.error  = error;

    }

    public final void run() {
        final AlexaUtils utils = (AlexaUtils) this.holder.target;
        // A null error still reports a failure, but without the type and message details.
        if(error!=null)
            utils.callback.onNetworkError(new IOException(
                    "Alexa Connection Error: " + error.getType() + " / " + error.getMessage()));
        else
            utils.callback.onNetworkError(new IOException("Alexa Connection Error."));
    }
}
