/*
 * Runnable that wraps an IOException so it can be delivered later, as a task, to the
 * onNetworkError callback reached through the owning SnoozeListener's utils.
 */
package com.quatevio.android.alexa;

import java.io.IOException;

public final class NetworkErrorNotifier2 implements Runnable {

    public final IOException   exception;

    public final SnoozeListener owner;

    public NetworkErrorNotifier2(SnoozeListener owner, IOException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        owner.utils.callback.onNetworkError(exception);
    }

}
