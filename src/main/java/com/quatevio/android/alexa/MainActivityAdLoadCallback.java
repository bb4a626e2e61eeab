/*
 * Reacts to the app open ad load result for MainActivity. Both outcomes stop the activity's
 * appOpenTimer, reset the ring to idle and resume wake word listening. Success first shows the ad
 * through the shared AppOpenManager, while failure instead clears showAppOpenAfterAvs.
 */
package com.quatevio.android.alexa;

public final class MainActivityAdLoadCallback implements AppOpenManager.LoadCallback {

    public final MainActivity activity;

    public MainActivityAdLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Log.v("MainActivity", "App open ad loaded. Showing it.");
        activity.appOpenTimer.stop();
        Util._appOpenManager.showAdIfAvailable();
        activity.resetRingIdle();
        activity.listenForWakeWord();
    }

    @Override
    public void onFailure() {
        Log.v("MainActivity", "App open ad load failed.");
        activity.appOpenTimer.stop();
        activity.resetRingIdle();
        activity.showAppOpenAfterAvs = false;
        activity.listenForWakeWord();
    }
}
