/*
 * Receives the outcome of an interstitial ad load, logs it and forwards it to the owning manager's
 * loadCallback. The variant byte, fixed at construction, selects behavior: a failure is handled
 * the same for every variant, while a successful load with any variant other than 0 also hands the
 * ad to APSAdMobCustomInterstitialEvent once the manager's callback has returned.
 */
package unnamed;

import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.quatevio.android.alexa.InterstitialUtil;
import com.quatevio.android.alexa.Log;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadListener extends InterstitialAdLoadCallback {
    /**
     * 0 selects plain forwarding; any other value adds the APS hand-off on success.
     */
    public final byte variant;
    public final InterstitialManager interstitialManager;
    public InterstitialLoadListener(InterstitialManager interstitialManager, byte v) {
        super();
        this.variant = v;
        this.interstitialManager = interstitialManager;
    }
    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        byte v = this.variant;
        InterstitialManager interstitialManager = this.interstitialManager;
        switch (v) {
            case 0 -> {
                // Failures are logged at debug level, while successes below use verbose.
                Log.d("InterstitialAd", "Interstitial load failed. " + loadAdError.getMessage());
                interstitialManager.loadCallback.onAdFailedToLoad(loadAdError);
            }
            default -> {
                Log.d("InterstitialAd", "Interstitial load failed. " + loadAdError.getMessage());
                interstitialManager.loadCallback.onAdFailedToLoad(loadAdError);
            }
        }
    }
    @Override
    public final void onAdLoaded(InterstitialAd obj) {
        byte v = this.variant;
        InterstitialManager interstitialManager = this.interstitialManager;
        switch (v) {
            case 0 -> {
                InterstitialAd interstitialAd = obj;
                Log.v("InterstitialAd", "Interstitial loaded. Network: " + InterstitialUtil.getNetworkName(interstitialAd));
                interstitialManager.loadCallback.onAdLoaded(interstitialAd);
            }
            default -> {
                InterstitialAd interstitialAd = obj;
                Log.v("InterstitialAd", "Interstitial loaded. Network: " + InterstitialUtil.getNetworkName(interstitialAd));
                interstitialManager.loadCallback.onAdLoaded(interstitialAd);
                // Runs after the manager's callback returns, so that callback receives the ad
                // before this hand-off.
                APSAdMobCustomInterstitialEvent.setAdMobInterstitial(interstitialAd);
            }
        }
    }
}
