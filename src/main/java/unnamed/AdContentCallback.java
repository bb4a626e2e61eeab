package unnamed;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.MainActivity;
import com.quatevio.android.alexa.Tip;

/**
 * Full screen callback of a shown interstitial. Kind 0: MainActivity's ad, dropped once it closes.
 * Kind 2: the Tip's ad (target is the Tip's AdLoadCallback); its closing lets the Tip take the
 * pending action when it resumes.
 */
public final class AdContentCallback extends FullScreenContentCallback {
    public final byte kind;
    public final Object target;

    public AdContentCallback(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        Log.v("InterstitialAd", "Interstitial dismissed.");
        adClosed();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("InterstitialAd", "Interstitial failed to show. " + adError.getCode() + " / " + adError.getMessage());
        adClosed();
    }

    public final void adClosed() {
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).interstitialAd = null;
                return;
            default:
                // 6 is Tip's ASK_AD_HAS_CLOSED.
                ((Tip) ((AdLoadCallback) this.target).target).userState = 6;
        }
    }
}
