package unnamed;

import com.quatevio.android.alexa.AppOpenAdCallback;
import com.quatevio.android.alexa.AppOpenManager;
import com.quatevio.android.alexa.Log;

/**
 * Timer task of AppOpenAdCallback. Kind 0 retries a failed load; kind 1 drops an ad that has
 * expired. Both start a new load from state 1.
 */
public final class AppOpenAdScheduler implements Runnable {
    public final AppOpenAdCallback callback;
    public final byte kind;

    public AppOpenAdScheduler(AppOpenAdCallback callback, byte kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AppOpenManager manager = this.callback.appOpenManager;
        if (this.kind == 0) {
            Log.v("AppOpenManager", "Retrying app open ad load.");
        } else {
            Log.v("AppOpenManager", "App open ad expired.");
            manager.appOpenAd = null;
        }
        manager.adState = 1;
        manager.fetchAd(null);
    }
}
