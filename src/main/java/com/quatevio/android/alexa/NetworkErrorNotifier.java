/*
 * Runnable that passes a stored IOException to onNetworkError() on the callback of the event
 * task's target.
 */
package com.quatevio.android.alexa;

import java.io.IOException;

import unnamed.EventSendTask;

public final class NetworkErrorNotifier implements Runnable {

    public final EventSendTask task;
    public final IOException error;

    public NetworkErrorNotifier(EventSendTask eventSendTask, IOException exception) {
        this.task = eventSendTask;
        this.error = exception;
    }

    @Override
    public final void run() {
        ((AlexaUtils) this.task.target).callback.onNetworkError(this.error);
    }
}
