package com.quatevio.android.alexa;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/** This is a special callback designed to restart the ad fetch process when
 *  the current ad is closed or fails to open. */

public final class AppOpenAdCallback2 extends FullScreenContentCallback {

    public final AppOpenManager manager;

    public AppOpenAdCallback2(AppOpenManager _manager) {
        manager = _manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.v("AppOpenManager", "App open ad dismissed.");

        // Set the reference to null so that the ad can be garbage collected.
        manager.appOpenAd = null;

        // Once the ad is dismissed, fetch the next ad.
        manager.adState = 1;
        // Dismissal and show failure take the same reset path: clear the ad, set adState to 1,
        // then fetch again with a null argument.
        manager.fetchAd(null);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError err)  {
        Log.e("AppOpenManager", "App open ad failed to show. " +
                err.getCode() + " / " + err.getMessage());

        // Set the reference to null so that the ad can be fetched in the future
        manager.appOpenAd = null;

        // Fetch the next ad.
        manager.adState = 1;
        manager.fetchAd(null);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.v("AppOpenManager", "App open ad is showing.");
        // This value lasts only while the ad is on screen. Either callback above puts it back to
        // 1.
        manager.adState = 5;
        // Stores when the ad was shown. Anything reading this timestamp must use exactly the same
        // key string.
        PreferenceManager.getDefaultSharedPreferences(manager.app.getApplicationContext()).edit().
                putLong("intersitital_ad_time", System.currentTimeMillis()).apply();
    }

}
