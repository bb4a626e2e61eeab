/*
 * Handles the result of AvsInterface initialization for an AlertService. A failure is logged and
 * stops the service, while success hands onReady to the service as its pendingCommand.
 */
package com.quatevio.android.alexa;

public final class AlertInitListener implements AvsInterface.InitializationListener {
    public final AlertService service;
    public final Runnable onReady;

    public AlertInitListener(final AlertService service, final Runnable onReady) {
        super();
        this.service = service;
        this.onReady = onReady;

    }

    public final void onError(String error) {
        Log.e("AlertService", "Can\'t connected to AVS", "Failed to connect to AvsService. " + error);
        service.stopSelf();
    }

    public final void onInitComplete() {
        Log.v("AlertService", "AvsInterface initialized.");
        // onReady is only stored here and is not run by this method.
        service.pendingCommand = onReady;
    }
}
