/*
 * Logs the captured exception as an immediate downchannel disconnect, then reports
 * onDownchannelLost to reader.utils.callback. The exception is only logged and is not passed to
 * the callback.
 */
package com.quatevio.android.alexa;

public final class DownchannelFailureTask implements Runnable {
    public DownchannelFailureTask(DownchannelReader reader, Exception e) {
        this.reader = reader;
        this.exception = e;
    }

        @Override
        public final void run() {
            Log.d("AlexaUtils", "Downchannel disconnected immediately.", exception);
            reader.utils.callback.onDownchannelLost();
        }

    public final DownchannelReader reader;
    public final Exception exception;
}
