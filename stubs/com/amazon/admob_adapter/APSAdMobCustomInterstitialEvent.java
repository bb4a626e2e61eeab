// Stand-in for the Amazon Publisher Services AdMob adapter
// (com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent), which no registry serves. It only
// keeps the interstitial it is handed.
package com.amazon.admob_adapter;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class APSAdMobCustomInterstitialEvent {
    static InterstitialAd interstitial;

    public static void setAdMobInterstitial(InterstitialAd ad) {
        interstitial = ad;
    }
}
