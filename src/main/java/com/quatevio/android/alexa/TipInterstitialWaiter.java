/*
 * Polls for the Tip screen's interstitial ad. Once the ad is loaded, it hides the progress dialog
 * and shows a one-time info toast, tracked by the interstitial_shown preference. It then sets
 * userState to 5 and shows the ad. Until then it posts a new waiter every 200 ms, and after 4000
 * ms from adWaitStartTime it gives up and runs the pending action.
 */
package com.quatevio.android.alexa;

import android.os.Handler;

import unnamed.PrefsWriter;

public final class TipInterstitialWaiter implements Runnable {

    public final Tip tip;

    public TipInterstitialWaiter(Tip tip) {
        this.tip = tip;
    }

    @Override
    public void run() {
        if (tip.interstitialAd != null) {
            tip.hideBasicProgressDialog();
            if (!tip._prefs.getBoolean("interstitial_shown", false)) {
                Util.showToast(tip, R.string.ad_info);
                PrefsWriter.putBoolean(tip._prefs, "interstitial_shown", true);
            }
            tip.userState = 5;
            tip.interstitialAd.show(tip);
        }
        else {
            if (System.currentTimeMillis() - tip.adWaitStartTime > 4000L) {
                Log.w("Tip", "Tip Interstitial Delay",
                        "Timed out waiting for interstitial to load.");
                tip.hideBasicProgressDialog();
                tip.performPendingAction();
            }
            else {
                tip.adDelayMs = 200;
                new Handler().postDelayed(new TipInterstitialWaiter(tip), tip.adDelayMs);
            }
        }
    }
}
