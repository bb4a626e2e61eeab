/*
 * Receives interstitial ad load results and routes them by the kind byte to a login screen,
 * another load callback, the main activity or a tip object. Each branch casts target to its own
 * type, so the delegate passed to the constructor must match the kind. On success the ad is stored
 * and, for kinds 2 and above, given an AdContentCallback. On failure, kinds 0 and 2 schedule a
 * delayed TaskRunnable3 through GuardTimer, kind 1 forwards the error, and other kinds set
 * userState to 4.
 */
package unnamed;

import com.quatevio.android.alexa.AlexaLogin;
import com.quatevio.android.alexa.GuardTimer;
import com.quatevio.android.alexa.InterstitialUtil;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.MainActivity;
import com.quatevio.android.alexa.Tip;
import com.quatevio.android.alexa.Util;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

// Callback for ad load events, dispatches to the appropriate delegate based on the byte id
public final class AdLoadCallback extends InterstitialAdLoadCallback {
    /**
     * Selects the branch in both callbacks: 0, 1 and 2 have their own cases, and any other value
     * falls to the default branch, which treats target as a Tip.
     */
    public final byte kind;
    /**
     * Cast to AlexaLogin, InterstitialAdLoadCallback, MainActivity or Tip according to kind; a
     * mismatch throws ClassCastException only when a callback arrives, not at construction.
     */
    public final Object target;

    public AdLoadCallback(Object delegate, byte kind) {
        this.kind = kind;
        this.target = delegate;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        byte kind = this.kind;
        Object target = this.target;

        switch (kind) {
            case 0:
                AlexaLogin login = (AlexaLogin) target;
                int n = login.interstitialLoadFailures;
                int n2 = n + 1;
                login.interstitialLoadFailures = n2;
                // The failure that raises the count to 10 still schedules a retry, while the 11th
                // and later failures return without one, so this path schedules at most 10
                // retries.
                if (n2 <= 10) {
                    GuardTimer t = new GuardTimer();
                    // Waits 2000 ms, then runs TaskRunnable3 with kind 4 on this callback.
                    t.start(2000, new TaskRunnable3(this, (byte) 4));
                    return;
                } else {
                    return;
                }
            case 1:
                Log.d("InterstitialAd", "Interstitial load failed. " + loadAdError.getMessage());
                InterstitialAdLoadCallback d = (InterstitialAdLoadCallback) target;
                // The error is forwarded unchanged after logging, so the wrapped callback sees the
                // same LoadAdError.
                d.onAdFailedToLoad(loadAdError);
                return;
            case 2:
                {
                    MainActivity m = (MainActivity) target;
                    m.interstitialLoading = false;
                    GuardTimer g = new GuardTimer();
                    // Kind 2 waits 10000 ms, then runs TaskRunnable3 with kind 27.
                    g.start(10000, new TaskRunnable3(this, (byte) 27));
                    return;
                }
            default:
                Tip t = (Tip) target;
                // A failure sets userState to 4, while a successful load sets it to 3.
                t.userState = 4;
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd obj) {
        byte kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // Kind 0 ignores target and keeps the ad in a static field on Util.
                Util._setupInterstitial = obj;
                break;
            case 1: {
                InterstitialAd interstitialAd = obj;
                Log.v("InterstitialAd", "Interstitial loaded. Network: " + InterstitialUtil.getNetworkName(interstitialAd));
                InterstitialAdLoadCallback b = (InterstitialAdLoadCallback) target;
                b.onAdLoaded(interstitialAd);
                break;
            }
            case 2:
                {
                    InterstitialAd interstitialAd = obj;
                    MainActivity m = (MainActivity) target;
                    m.interstitialAd = interstitialAd;
                    m.interstitialLoading = false;
                    m.lastInterstitialLoadTime = System.currentTimeMillis();
                    InterstitialAd i = m.interstitialAd;
                    // i is the ad just stored from obj, so this branch runs only when the callback
                    // delivers null; the error is logged and no content callback is attached.
                    if (i == null) {
                        Log.e(
                                "MainActivity",
                                "AdMob: setInterstitialCallbacks() called with null _interstitial.");
                        return;
                    }
                    AdContentCallback f = new AdContentCallback(m, (byte) 0);
                    i.setFullScreenContentCallback(f);
                    return;
                }
            default:
                {
                    InterstitialAd interstitialAd = obj;
                    Tip t = (Tip) target;
                    t.interstitialAd = interstitialAd;
                    t.userState = 3;
                    // The content callback receives this AdLoadCallback rather than the Tip, with
                    // kind 2.
                    AdContentCallback contentCallback = new AdContentCallback(this, (byte) 2);
                    interstitialAd.setFullScreenContentCallback(contentCallback);
                }
        }
    }
}
