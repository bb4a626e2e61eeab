/*
 * Reacts to AvsInterface initialization on behalf of BackgroundListenService. Success is only
 * logged, while an error message is shown to the user as a long toast through the service context.
 */
package com.quatevio.android.alexa;

// This is used to listen to the AvsInterface initialization process.
public final class ServiceInitListener implements AvsInterface.InitializationListener {
    public ServiceInitListener(BackgroundListenService orig) {
        service = orig;
    }

    @Override
    public final void onInitComplete() {
        Log.v("BackgroundListenService", "AvsInterface initialized.");
    }

    @Override
    public final void onError(String message) {
        Util.longToast(service, message);
    }

    public final BackgroundListenService service;
}
