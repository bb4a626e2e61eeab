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
                if (((BannerAd) target).i) {
                    String position = BannerAd.BOTTOM;
                    Log.d("BannerAd", "AdMob: Adaptive banner onAdClicked()");
                    return;
                } else {
                    String position = BannerAd.BOTTOM;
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
                if (((BannerAd) target).i) {
                    String position = BannerAd.BOTTOM;
                    Log.d("BannerAd", "AdMob: Adaptive banner onAdClosed()");
                    return;
                } else {
                    String position  = BannerAd.BOTTOM;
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
                GuardTimer guardTimer = ad.k;
                if (ad.i) {
                    String position = BannerAd.BOTTOM;
                    Log.d("BannerAd", "AdMob: Adaptive banner failed to load. " + loadAdError.getMessage());
                } else {
                    String position  = BannerAd.BOTTOM;
                    Log.d("BannerAd", "AdMob: Regular banner failed with error code " + loadAdError.getMessage());
                }
                // The failure is recorded before the d check, so it is counted even for background
                // attempts.
                SessionInfo.recordUnsuccessfulBannerAd(ad.getContext());
                // When d is set, f is paused and k is stopped, and no retry is scheduled.
                if (ad.d) {
                    Log.d("BannerAd", "Banner load was attempted in background.");
                    BannerAd bannerAd2 = ad;
                    bannerAd2.f.pause();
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
                if (bannerAd.f.getResponseInfo() == null || bannerAd.f.getResponseInfo().getMediationAdapterClassName() == null) {
                    network = "admob";
                } else {
                    network = bannerAd.f.getResponseInfo().getMediationAdapterClassName();
                }
                if (bannerAd.i) {
                    String position = BannerAd.BOTTOM;
                    Log.v("BannerAd", "AdMob: Adaptive banner Loaded. Network: " + network);
                } else {
                    String position = BannerAd.BOTTOM;
                    Log.v("BannerAd", "AdMob: Regular banner Loaded. Network: " + network);
                }

                // Reset the offset of the adaptive banner's child view
                if (bannerAd.i && !network.toLowerCase().contains("facebook")) {
                    bannerAd.f.getChildAt(0).setTranslationY(0);
                    bannerAd.f.getChildAt(0).setTranslationX(0);
                }

                // On a background load, the success is not recorded, j is not updated, and f() is
                // not called.
                if (bannerAd.d) {
                    Log.d("BannerAd", "Banner was loaded in background.");
                    bannerAd.f.pause();
                    bannerAd.k.stop();
                    return;
                }
                SessionInfo.recordSuccessfulBannerAd(network, bannerAd.getContext());
                // j holds the load time in milliseconds, set before f() runs.
                bannerAd.j = System.currentTimeMillis();
                bannerAd.f();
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
                if (((BannerAd) target).i) {
                    String position = BannerAd.BOTTOM;
                    Log.d("BannerAd", "AdMob: Adaptive banner onAdOpened()");
                    return;
                } else {
                    String position = BannerAd.BOTTOM;
                    Log.d("BannerAd", "AdMob: Regular banner onAdOpened()");
                    return;
                }
            default:
                super.onAdOpened();
                return;
        }
    }
}
