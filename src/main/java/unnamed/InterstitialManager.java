package unnamed;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Holds the callback that InterstitialLoadListener forwards interstitial load results to.
 */
public final class InterstitialManager {
    public final InterstitialAdLoadCallback loadCallback;

    public InterstitialManager(InterstitialAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
