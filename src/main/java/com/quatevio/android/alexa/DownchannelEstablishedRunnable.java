package com.quatevio.android.alexa;

/** Runnable that runs when we successfully establish a downchannel to the
 * API. **/

public final class DownchannelEstablishedRunnable implements Runnable {
    public final DownchannelReader outer;

    public DownchannelEstablishedRunnable(DownchannelReader _outer) {
        outer = _outer;
    }

    /**
     * Only forwards to the callback. The callback runs on whatever thread runs this runnable.
     */
    @Override
    public void run() {
        outer.utils.callback.onDownchannelEstablished();
    }
}
