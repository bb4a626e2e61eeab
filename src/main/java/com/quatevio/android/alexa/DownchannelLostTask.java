/*
 * Reports onDownchannelLost to the reader's utils callback. Unlike DownchannelFailureTask, it
 * carries no exception and writes no log.
 */
package com.quatevio.android.alexa;

public final class DownchannelLostTask implements Runnable {
        public DownchannelLostTask(DownchannelReader reader) {
            this.reader = reader;
        }

        @Override
        public final void run() {
            reader.utils.callback.onDownchannelLost();
        }

    public final DownchannelReader reader;
}
