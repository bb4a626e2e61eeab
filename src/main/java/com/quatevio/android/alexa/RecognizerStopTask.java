/*
 * A background task that sleeps five seconds and logs a timeout. If it is interrupted during that
 * sleep, it ends early and logs that the join finished instead. It returns null either way.
 */
package com.quatevio.android.alexa;

import android.os.AsyncTask;

public final class RecognizerStopTask extends AsyncTask
{
    @Override
    public final Object doInBackground(final Object[] array) {
        try {
            final String tag = SpeechRecognizer.TAG;
            Log.v(tag, "Stopping recognizer thread.");
            Thread.sleep(5000L);
            Log.d(tag, "Timed out waiting for the speech recognizer thread to stop.");
            return null;
        }
        catch (InterruptedException ex) {
            Log.v(SpeechRecognizer.TAG, "Join() finished.");
            return null;
        }
    }
}
