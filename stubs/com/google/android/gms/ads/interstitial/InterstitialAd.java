// Stand-in for the Google Mobile Ads SDK (interstitial.InterstitialAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request,
            final InterstitialAdLoadCallback loadCallback) {
        MobileAds.load(adUnitId, new Runnable() {
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        }, new LoadAdError.Receiver() {
            public void onFailed(LoadAdError error) {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    /**
     * activity is ignored and nothing appears; the callback hears shown now, then dismissed on the
     * main looper.
     */
    public void show(Activity activity) {
        MobileAds.show(callback);
    }
}
