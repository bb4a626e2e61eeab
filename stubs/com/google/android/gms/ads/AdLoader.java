// Stand-in for the Google Mobile Ads SDK (AdLoader): loads one native ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    AdLoader(Builder b) {
        this.adUnitId = b.adUnitId;
        this.nativeListener = b.nativeListener;
        this.adListener = b.adListener;
    }

    /**
     * request is ignored; only MobileAds.load's own checks decide success.
     */
    public void loadAd(AdRequest request) {
        MobileAds.load(adUnitId, new Runnable() {
            public void run() {
                if (nativeListener != null) nativeListener.onNativeAdLoaded(new NativeAd());
                if (adListener != null) adListener.onAdLoaded();
            }
        }, new LoadAdError.Receiver() {
            public void onFailed(LoadAdError error) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
            }
        });
    }

    public static class Builder {
        final String adUnitId;
        NativeAd.OnNativeAdLoadedListener nativeListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * Ignores options, which the SDK applies to native ads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
