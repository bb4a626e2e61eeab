/*
 * Holds an IOException and its target so the error can be reported later from another thread; run
 * passes the exception to the target owner's callback through onNetworkError.
 */
package com.quatevio.android.alexa;

import java.io.IOException;

import unnamed.NetworkErrorTarget;

// Reports a network error to the callback.

public final class NetworkErrorRunnable2 implements Runnable {

    public final NetworkErrorTarget target;
    public final IOException exception;

    public NetworkErrorRunnable2( NetworkErrorTarget _target, IOException ex ) {
        target = _target;
        exception = ex;
    }

    @Override
    public void run() {
        target.owner.callback.onNetworkError(exception);
    }
}
