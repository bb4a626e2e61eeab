// Stand-in for the Google Mobile Ads SDK (MobileAds), which no registry serves. Initialization completes at once
// with one ready adapter; ads load on the main looper. setLoadsFail is the stand-in's switch for
// a test to make loads fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static InitializationStatus status;
    private static boolean loadsFail;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        status = new InitializationStatus();
        if (listener != null) {
            post(new Runnable() {
                public void run() {
                    listener.onInitializationComplete(status);
                }
            });
        }
    }

    public static InitializationStatus getInitializationStatus() {
        if (status == null) throw new IllegalStateException("MobileAds is not initialized");
        return status;
    }

    /** Test switch: while set, every load fails with "no fill". */
    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /** The error of a load of adUnitId, or null when it loads. */
    static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.length() == 0) return new LoadAdError(1, "Invalid ad unit ID");
        if (loadsFail) return new LoadAdError(3, "No fill");
        return null;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Loads one ad for adUnitId and reports it on the main looper: onLoaded or onFailed. */
    public static void load(String adUnitId, final Runnable onLoaded, final LoadAdError.Receiver onFailed) {
        final LoadAdError error = loadError(adUnitId);
        post(new Runnable() {
            public void run() {
                if (error == null) onLoaded.run();
                else onFailed.onFailed(error);
            }
        });
    }

    /** Shows a full-screen ad: shown now, dismissed on the main looper. */
    public static void show(final FullScreenContentCallback callback) {
        if (callback == null) return;
        callback.onAdShowedFullScreenContent();
        post(new Runnable() {
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
