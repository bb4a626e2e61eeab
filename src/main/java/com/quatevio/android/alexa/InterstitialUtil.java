package com.quatevio.android.alexa;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdLoadCallback;

// Loads interstitial ads for a placement named in the remote "ad_units2" JSON.
public class InterstitialUtil {

    /**
     * Loads the interstitial of the placement once AdMob and the remote config are ready. Nothing
     * loads for a Pro user or when the placement has no ad unit. The result goes to callback.
     */
    public static void load(final Activity activity, final String placement, final InterstitialAdLoadCallback callback) {
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("has_been_pinged", false)) {
            Log.v("InterstitialAd", "Not loading interstitial due to purchase.");
            return;
        }
        Util.runAfterAdMobInit(activity, new Runnable() {
            @Override
            public void run() {
                Util.runAfterFirebaseFetch(new Runnable() {
                    @Override
                    public void run() {
                        String id;
                        try {
                            id = new JSONObject(Util._fbRemoteConfig.getString("ad_units2"))
                                    .getJSONObject("interstitial").getJSONObject(placement)
                                    .getString("admob_id");
                        } catch (JSONException ex) {
                            Util.handleException("InterstitialAd", ex);
                            return;
                        }
                        Log.v("InterstitialAd", "Loading interstitial for " + placement);
                        InterstitialAd.load(activity, id, new AdRequest.Builder().build(),
                                new AdLoadCallback(callback, (byte) 1));
                    }
                });
            }
        });
    }

    // The mediation adapter that served the ad, or "admob" when none is named.
    public static String getNetworkName(InterstitialAd ad) {
        if (ad.getResponseInfo() == null || ad.getResponseInfo().getMediationAdapterClassName() == null) {
            return "admob";
        }
        return ad.getResponseInfo().getMediationAdapterClassName();
    }
}
