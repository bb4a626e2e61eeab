/*
 * App open ad load callback for MainActivity that handles success and failure the same way. Each
 * stops the activity's appOpenTimer and then runs the DelayedMainTask it was given; the two differ
 * only in their log message.
 */
package com.quatevio.android.alexa;

import unnamed.DelayedMainTask;

public final class StopAndRunLoadCallback implements AppOpenManager.LoadCallback {

    public final MainActivity mainActivity;
    public final DelayedMainTask onDone;

    public StopAndRunLoadCallback(MainActivity owner, DelayedMainTask onDone) {
        this.mainActivity = owner;
        this.onDone = onDone;
    }

    @Override
    public void onSuccess() {
        Log.v("MainActivity", "App open ad loaded. It should show in the tip Activity.");
        mainActivity.appOpenTimer.stop();
        onDone.run();
    }

    @Override
    public void onFailure() {
        Log.v("MainActivity", "App open ad load failed.");
        mainActivity.appOpenTimer.stop();
        onDone.run();
    }
}
