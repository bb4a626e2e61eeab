package unnamed;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;

/**
 * Keeps the loaded exit ad for ExitDialog. The ad goes stale, so Util._exitAdTimer loads a fresh
 * one after an hour; loadExitAd and MainActivity stop that timer.
 */
public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener, Runnable {
    public final String tag;
    public final Context context;

    public NativeAdLoadedListener(String tag, Context context) {
        this.tag = tag;
        this.context = context;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        Log.v(this.tag, "Exit ad loaded.");
        Util._exitAd = nativeAd;
        Util._exitAdTimer.start(Util.ONE_HOUR_MS, this);
    }

    // Runs when the timer ends.
    @Override
    public void run() {
        Util.loadExitAd(this.tag, this.context);
    }
}
