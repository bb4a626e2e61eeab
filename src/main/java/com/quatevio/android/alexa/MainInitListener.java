/*
 * Receives the outcome of MainActivity's AvsInterface setup: an error clears showAppOpenAfterAvs
 * and shows the message, while completion is only logged.
 */
package com.quatevio.android.alexa;

public final class MainInitListener implements AvsInterface.InitializationListener
{
    public final MainActivity activity;

    public MainInitListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(final String s) {
        final MainActivity activity = this.activity;
        // MainStartupRunnable sets this flag to true when it starts the connection, and a failed
        // setup turns it back off.
        activity.showAppOpenAfterAvs = false;
        activity.showMessage(s);
    }

    @Override
    public final void onInitComplete() {
        Log.v("MainActivity", "AvsInterface initialized.");
    }
}
