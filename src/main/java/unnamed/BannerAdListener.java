package unnamed;

import com.quatevio.android.alexa.BannerAd;
import com.quatevio.android.alexa.GuardTimer;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.SessionInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Type 0 expects a BannerAd target. Other types use AdListener's defaults, except on load failure,
 * where the target must be a zzeem. A mismatched target throws ClassCastException.
 * That zzeem case is library code, moved to BannerAdListenerLibrary.java (out of the build).
 */
public final class BannerAdListener extends AdListener {
    public final byte type  ;
    public final Object target ;
    public BannerAdListener(Object target, byte b) {
        this.type = b;
        this.target = target;
    }

    @Override
    public void onAdClicked() {
        byte b = this.type;
        Object target = this.target;
        switch (b) {
            case 0:
                if (((BannerAd) target).adaptive) {
                    Log.d("BannerAd", "AdMob: Adaptive banner onAdClicked()");
                    return;
                } else {
                    Log.d("BannerAd", "AdMob: Regular banner onAdClicked()");
                    return;
                }
            default:
                super.onAdClicked();
                return;
        }
    }

    @Override
    public void onAdClosed() {
        byte b = this.type;
        Object target = this.target;
        switch (b) {
            case 0:
                if (((BannerAd) target).adaptive) {
                    Log.d("BannerAd", "AdMob: Adaptive banner onAdClosed()");
                    return;
                } else {
                    Log.d("BannerAd", "AdMob: Regular banner onAdClosed()");
                    return;
                }
            default:
                super.onAdClosed();
                return;
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Object target  = this.target;
        switch (this.type) {
            case 0:
                BannerAd ad = (BannerAd) target;
                GuardTimer guardTimer = ad.refreshTimer;
                if (ad.adaptive) {
                    Log.d("BannerAd", "AdMob: Adaptive banner failed to load. " + loadAdError.getMessage());
                } else {
                    Log.d("BannerAd", "AdMob: Regular banner failed with error code " + loadAdError.getMessage());
                }
                // The failure is recorded before the paused check, so it is counted even for background
                // attempts.
                SessionInfo.recordUnsuccessfulBannerAd(ad.getContext());
                // When paused, the ad view is paused and its timer stopped, and no retry is scheduled.
                if (ad.paused) {
                    Log.d("BannerAd", "Banner load was attempted in background.");
                    ad.adView.pause();
                    guardTimer.stop();
                    return;
                }
                guardTimer.stop();
                // Retry later with a fresh timer
                new GuardTimer().start(5000, new TaskRunnable3(this, (byte) 9));
                return;
            default:
                return;
        }
    }

    @Override
    public void onAdLoaded() {
        switch (this.type) {
            case 0:
                BannerAd bannerAd = ((BannerAd) this.target);
                String network ;
                // This falls back to "admob" when response info or the adapter class name is
                // missing, so network is never null below.
                if (bannerAd.adView.getResponseInfo() == null || bannerAd.adView.getResponseInfo().getMediationAdapterClassName() == null) {
                    network = "admob";
                } else {
                    network = bannerAd.adView.getResponseInfo().getMediationAdapterClassName();
                }
                if (bannerAd.adaptive) {
                    Log.v("BannerAd", "AdMob: Adaptive banner Loaded. Network: " + network);
                } else {
                    Log.v("BannerAd", "AdMob: Regular banner Loaded. Network: " + network);
                }

                // Reset the offset of the adaptive banner's child view
                if (bannerAd.adaptive && !network.toLowerCase().contains("facebook")) {
                    bannerAd.adView.getChildAt(0).setTranslationY(0);
                    bannerAd.adView.getChildAt(0).setTranslationX(0);
                }

                // On a background load, the success is not recorded, lastLoadTime is not updated, and
                // onForegroundLoad() is not called.
                if (bannerAd.paused) {
                    Log.d("BannerAd", "Banner was loaded in background.");
                    bannerAd.adView.pause();
                    bannerAd.refreshTimer.stop();
                    return;
                }
                SessionInfo.recordSuccessfulBannerAd(network, bannerAd.getContext());
                // lastLoadTime holds the load time in milliseconds, set before onForegroundLoad() runs.
                bannerAd.lastLoadTime = System.currentTimeMillis();
                bannerAd.onForegroundLoad();
                return;
            default:
                super.onAdLoaded();
                return;
        }
    }

    @Override
    public void onAdOpened() {
        byte b = this.type;
        Object target = this.target;
        switch (b) {
            case 0:
                if (((BannerAd) target).adaptive) {
                    Log.d("BannerAd", "AdMob: Adaptive banner onAdOpened()");
                    return;
                } else {
                    Log.d("BannerAd", "AdMob: Regular banner onAdOpened()");
                    return;
                }
            default:
                super.onAdOpened();
                return;
        }
    }
}
