/*
 * Delivers a stored IOException to the speech request's callback through onNetworkError when run,
 * so the report can be posted as a Runnable.
 */
package com.quatevio.android.alexa;

import java.io.IOException;

public final class NetworkErrorRunnable implements Runnable
{
    public final SpeechEventSender request;
    public final IOException exception;

    public NetworkErrorRunnable(final SpeechEventSender request, final IOException exception) {
        this.request = request;
        this.exception = exception;
    }

    @Override
    public final void run() {
        this.request.utils.callback.onNetworkError(this.exception);
    }
}
