/*
 * Takes the result of loading an app open ad and records it on the shared AppOpenManager, setting
 * its adState, timers and optional loadCallback notification. On success it sets adState to 4 and
 * schedules an AppOpenAdScheduler with byte 1 on the show timer. On failure it sets adState to 3
 * and schedules one with byte 0 on the load timer.
 */
package com.quatevio.android.alexa;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import unnamed.AppOpenAdScheduler;

public final class AppOpenAdCallback extends AppOpenLoadCallback {

    public final AppOpenManager appOpenManager;

    public AppOpenAdCallback(AppOpenManager manager) {
        this.appOpenManager = manager;
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        Log.v("AppOpenManager", "App open ad loaded.");
        // The ad, load time and state are stored before loadCallback runs, because that callback
        // may try to show the ad at once.
        appOpenManager.appOpenAd = ad;

        // Set up the show timer.
        GuardTimer showTimer = appOpenManager.showTimer;
        appOpenManager.loadTimestamp = System.currentTimeMillis();
        appOpenManager.adState = 4;

        if (appOpenManager.loadCallback != null) {
            appOpenManager.loadCallback.onSuccess();
        }

        // Both timers are stopped before one starts, so a task left by an earlier load or failure
        // cannot also fire; 14400000 ms is four hours.
        showTimer.stop();
        appOpenManager.loadTimer.stop();
        showTimer.start(14400000, new AppOpenAdScheduler(this, (byte) 1));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("AppOpenManager", "Unable to load app open ad. "+loadAdError.getCode()+" / "
                + loadAdError.getMessage());
        AppOpenManager appOpenManager = this.appOpenManager;
        GuardTimer loadTimer = appOpenManager.loadTimer;

        if (appOpenManager.loadCallback != null) {
            appOpenManager.loadCallback.onFailure();
        }

        // If the ad failed to load, set a delay timer. We'll try again in a little bit.
        appOpenManager.adState = 3;

        // Ensure that the load and show timers are stopped.
        loadTimer.stop();
        appOpenManager.showTimer.stop();
        loadTimer.start(60000,
                new AppOpenAdScheduler(this, (byte) 0));
    }


}
