package unnamed;

import com.quatevio.android.alexa.Util;

/**
 * App-open ad steps. Kind 1 (Notifier, once AdMob is ready) preloads an app-open ad for the tip the
 * user may open; kind 4 (a second after PrefsFragment restarts its screen) lifts the ad block set
 * before leaving for the system settings.
 */
public final class RestartAppRunnable implements Runnable {
    public final byte kind;

    public RestartAppRunnable(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            Util._appOpenManager.fetchAd(null);
        } else {
            Util._appOpenManager.unblockAds();
        }
    }
}
