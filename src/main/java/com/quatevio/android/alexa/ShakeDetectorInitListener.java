/*
 * Receives the outcome of ShakeDetector's AvsInterface setup. An error is logged and the detector
 * service stops itself, while completion installs the stored ShakeCallback as the detector's
 * callback.
 */
package com.quatevio.android.alexa;

import unnamed.ShakeCallback;

public final class ShakeDetectorInitListener implements AvsInterface.InitializationListener
{
    public final ShakeDetector detector;
    public final ShakeCallback listener;

    public ShakeDetectorInitListener(final ShakeDetector detector, final ShakeCallback listener) {
        this.detector = detector;
        this.listener = listener;
    }

    @Override
    public final void onError(final String str) {
        final ShakeDetector detector = this.detector;
        Log.e("ShakeDetector", "Can't connected to AVS", "Failed to connect to AvsService. " + str);
        detector.stopSelf();
    }

    @Override
    public final void onInitComplete() {
        Log.v("ShakeDetector", "AvsInterface initialized.");
        // The callback is assigned only here, so a failed setup never installs it.
        this.detector.callback = this.listener;
    }
}
