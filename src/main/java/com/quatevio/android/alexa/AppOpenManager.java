/*
 * Manages app open ads across the app's lifecycle. It registers itself for activity callbacks so
 * currentActivity points at the latest started or resumed activity, and it observes the process
 * lifecycle so each return to the foreground can lead to showAdIfAvailable. fetchAd and
 * showAdIfAvailable both stop first when the Firebase remote config flag is off. Loading is driven
 * by the integer adState together with loadTimestamp. An ad counts as showable only in state 4 and
 * within four hours of loading, and showAdIfAvailable falls back to fetchAd when that test fails.
 */
package com.quatevio.android.alexa;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.appopen.AppOpenAd;

import unnamed.AppOpenAdTask;
import unnamed.CallbackRunnable2;
import unnamed.CommonUtils;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public static final Class[] excludedActivities = {MainActivity.class};

    public final UltimateAlexa app;
    public Activity currentActivity;
    public AppOpenAd appOpenAd = null;
    /**
     * Load state read by fetchAd and isAdAvailable: the constructor starts it at 1, state 2 skips
     * a new load, state 3 stops loadTimer first, showing requires 4, and 5 reports success without
     * loading.
     */
    public int adState;
    public long loadTimestamp = 0;
    public final GuardTimer loadTimer;
    public final GuardTimer showTimer;
    /**
     * Holds the callback of the latest fetchAd call that passed the early checks; each such call
     * replaces the previous one, even when a load is already running and no new load starts.
     */
    public LoadCallback loadCallback;
    public boolean adsBlocked;

    public void blockAds() {
        adsBlocked = true;
        Log.v("AppOpenManager", "Ads are blocked.");
    }

    public void unblockAds() {
        adsBlocked = false;
        Log.v("AppOpenManager", "Ads are unblocked.");
    }

    public interface LoadCallback {
        public void onSuccess();
        public void onFailure();
    }

    public AppOpenManager(UltimateAlexa app) {
        this.app = app;
        // Both registrations are needed: activity callbacks keep currentActivity current, and the
        // process observer makes onMoveToForeground run on each foreground start.
        app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adState = 1;
        loadTimer = new GuardTimer();
        showTimer = new GuardTimer();
    }

    public void fetchAd(LoadCallback callback) {
        if (!Util._fbRemoteConfig.getBoolean("show_app_open_ads_v390")) {
            Log.v("AppOpenManager", "Can't load app open ad. This feature is disabled at firebase.");
            // A null callback is allowed, as showAdIfAvailable passes null.
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // No new load is started in state 5.
        if (isAdAvailable() || adState == 5) {
            // Success is reported at once and the callback is not stored, since no load follows in
            // this case.
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        this.loadCallback = callback;

        if (adState == 2) {
            // Don't do anything if we're already loading.
            Log.v("AppOpenManager", "Not loading new ad since an ad is in the process of loading.");
            return;
        }

        if (adState == 3) {
            // Stop the load timer before starting a new load.
            loadTimer.stop();
        }

        // The new load is not started directly but handed, wrapped with this manager, to
        // Util.runAfterFirebaseFetch.
        AppOpenAdCallback task = new AppOpenAdCallback(this);
        Util.runAfterFirebaseFetch(
            new CallbackRunnable2(this, task, (byte) 6)
        );
    }

    /**
     * The age limit is 4*60*60*1000 = 14,400,000 ms, which fits in an int, and the test is strict:
     * an ad loaded 3 h 59 min ago is available, one loaded exactly 4 h ago is not.
     */
    public boolean isAdAvailable() {
        // Only allow ads loaded within the past 4 hours.
        return (appOpenAd != null &&
                adState == 4 &&
                System.currentTimeMillis() - loadTimestamp < 4*60*60*1000);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        Log.i("AppOpenManager", "App moved to foreground.");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
        // A true has_been_pinged preference suppresses the ad for this foreground event.
        if (prefs.getBoolean("has_been_pinged", false)) {
            Log.v("AppOpenManager", "Not showing App Open ad due to purchase.");
        } else if (!app.isAdmobInitialized()) {
            Log.v("AppOpenManager", "Can't show ad since AdMob has not initialized yet.");
            // With no current activity the deferred show is not queued, so this foreground event
            // shows nothing.
            if (currentActivity != null) {
                Util.runAfterAdMobInit(currentActivity, new Runnable() {
                    @Override
                    public void run() {
                        showAdIfAvailable();
                    }
                });
            }
        } else {
            // Once AdMob is ready, the decision goes to ConsentUtil.runWhenStatusAvailable along
            // with the preferences already read here.
            ConsentUtil.runWhenStatusAvailable(new AppOpenAdTask(this, prefs, (byte) 0));
        }
    }

    // Display an app open ad if one is available; otherwise start loading one.
    public void showAdIfAvailable() {
        if (!Util._fbRemoteConfig.getBoolean("show_app_open_ads_v390")) {
            Log.v("AppOpenManager", "Can't show app open ad. This feature is disabled at firebase.");
            return;
        }

        if (isAdAvailable()) {
            // Create callback for full screen content.
            Log.d("AppOpenManager", "showAdIfAvailable: Ad is available.");
            AppOpenAdCallback2 callback = new AppOpenAdCallback2(this);

            // The content callback is attached before show so it is in place for the ad's
            // full-screen events.
            appOpenAd.setFullScreenContentCallback(callback);
            appOpenAd.show(currentActivity);

        } else {
            Log.d("AppOpenManager", "Can not show ad. Ad available? " + isAdAvailable() + "; State: " + CommonUtils.adStateName(adState));
            // Passing null means nothing is notified when this background load finishes.
            fetchAd(null);
        }
    }

    /**
     * A second ON_START observer that only logs, running alongside onMoveToForeground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "onStart called.");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        Log.i("AppOpenManager", "OnActivityStarted() Called. Current Activity: " + currentActivity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resumed as well as started activities update the field, so it tracks whichever activity
        // most recently came to the front.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the current activity is destroyed. The next start or
        // resume sets it again.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
