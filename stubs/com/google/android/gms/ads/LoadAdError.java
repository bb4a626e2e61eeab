// Stand-in for the Google Mobile Ads SDK (LoadAdError).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The stand-in's hook for a failed load. */
    public interface Receiver {
        void onFailed(LoadAdError error);
    }

    public LoadAdError(int code, String message) {
        super(code, message, "com.google.android.gms.ads");
    }
}
