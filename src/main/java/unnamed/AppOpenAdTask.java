/*
 * Decides whether to load or show an app-open ad. A kind-0 task only schedules a kind-1 copy of
 * itself through Util.runAfterFirebaseFetch, so the real check runs after remote config is
 * fetched. Any other kind first checks consent and a remote-config flag. It then starts a load
 * when nothing is loaded, or shows the ad once the time stored in shared preferences plus the
 * configured gap has passed. In every other case it only logs why nothing happened.
 */
package unnamed;

import android.content.SharedPreferences;

import com.quatevio.android.alexa.AppOpenManager;
import com.quatevio.android.alexa.ConsentUtil;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;

public final class AppOpenAdTask implements Runnable {
    /**
     * Chooses the branch in run: 0 only defers, and every other value does the check.
     */
    public final byte kind;
    public final AppOpenManager manager;
    public final SharedPreferences prefs;

    public AppOpenAdTask(AppOpenManager appOpenManager, SharedPreferences sharedPreferences, byte b) {
        this.kind = b;
        this.manager = appOpenManager;
        this.prefs = sharedPreferences;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Class cls;
        switch (this.kind) {
            case 0:
                Util.runAfterFirebaseFetch(new AppOpenAdTask(this.manager, this.prefs, (byte) 1));
                return;
            default:
                AppOpenManager appOpenManager = this.manager;
                SharedPreferences sharedPreferences = this.prefs;
                // Both must hold: a consent status other than 2 and the show_app_open_ads_v390
                // flag set. Otherwise only a log line is written.
                if (ConsentUtil.getConsentStatus() != 2 && Util._fbRemoteConfig.getBoolean("show_app_open_ads_v390")) {
                    int i = appOpenManager.adState;
                    if (i == 1) {
                        Log.v("AppOpenManager", "No ad has been loaded. Starting the load.");
                        appOpenManager.fetchAd(null);
                    } else if (i == 4) {
                        Log.v("AppOpenManager", "An ad was previously loaded.");
                        // With no stored time the default is now, so the next ad waits a full gap.
                        // For example, a last time of 10000 and a gap of 60000 give a next time of
                        // 70000, and at 69999 nothing is shown.
                        long lastAdTime = sharedPreferences.getLong("intersitital_ad_time", System.currentTimeMillis());
                        long adGap = Util._fbRemoteConfig.getLong("interstitial_ad_gap");
                        long nextAdTime = lastAdTime + adGap;
                        long currentTimeMillis = System.currentTimeMillis();
                        Log.v("AppOpenManager", "Interstitial: Last Time: " + Util.getDateTimeString(lastAdTime) + "; Current Time: " + Util.getDateTimeString(currentTimeMillis) + "; Next Ad: " + Util.getDateTimeString(nextAdTime));
                        if (currentTimeMillis >= nextAdTime) {
                            Log.v("AppOpenManager", "It's time for an ad.");
                            // Only the first entry of excludedActivities is checked, and it is
                            // compared by class name with the current activity's class.
                            cls = AppOpenManager.excludedActivities[0];
                            if (appOpenManager.currentActivity.getClass().getName().equals(cls.getName())) {
                                Log.v("AppOpenManager", "Not showing ad automatically. Current activity is an instance of ".concat(cls.getName()));
                            } else if (appOpenManager.adsBlocked) {
                                Log.v("AppOpenManager", "Not showing ad. _isBlocked is set.");
                            } else {
                                appOpenManager.showAdIfAvailable();
                            }
                        } else {
                            Log.v("AppOpenManager", "Not yet time for an ad.");
                        }
                    } else {
                        Log.v("AppOpenManager", "Not showing app open ad. State is ".concat(CommonUtils.adStateName(appOpenManager.adState)));
                    }
                } else {
                    Log.v("AppOpenManager", "Can't show app open add due to GDPR or disabling of this feature.");
                }
                return;
        }
    }
}
