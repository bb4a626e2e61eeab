package com.quatevio.android.alexa;

import unnamed.PrefsWriter;

/** Handler for when we finish initializing on the wake word detector. **/

public final class WakeWordInitListener implements
        WakeWordDetector.InitListener {

    public final AvsService service;
    public final Runnable onReady;

    /**
     * onReady may be null. It runs after a successful init and is passed along to the retry.
     */
    public WakeWordInitListener(AvsService _service,
                             Runnable likelyNull) {
        service = _service;
        onReady = likelyNull;
    }

    @Override
    public void onSuccess() {
        Log.i("AvsService", "Wake word listener init complete.");
        // The listener is attached before the state changes, so detection never starts without it.
        service.wakeWordDetector.setWakeWordListener(service.wakeWordHelper);
        service.recognizerState = AvsService.PS_CLOSED;

        // Start detection right away if the downchannel is already up.
        if( service.alexaUtils != null && service.alexaUtils.isDownchannelUp() ) {
            // If the downchannel is not up yet, detection is not started here.
            service.sendMessage(2, 0, 0, null);
        }

        if( onReady != null ) {
            onReady.run();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        Log.w("AvsService", "WWD Failure", "Wake word listener setup failed. " +
                t.getMessage());

        // A native-library load failure forces pocketsphinx and runs init again. That retry calls
        // this listener's callbacks again, carrying onReady with it.
        if( t instanceof UnsatisfiedLinkError ) {

            /* We'll try again. This time, however, let's try the POCKETSPHINX
               detector: */

            Log.d("AvsService", "Trying pocketsphinx detector.");
            PrefsWriter.putBoolean(service.prefs, "force_pocketsphinx", true);
            service.recognizerState = AvsService.PS_UNINITIALIZED;
            service.initWakeWordDetector(onReady);

            return;
        }

        // Any other failure is final, and onReady is never run.
        service.recognizerState = AvsService.PS_FAILED_INITIALIZATION;
        service.sendMessage(22, 4, 0, null);
    }



}
