/*
 * Wraps a response index so that, when run, it calls the callback's
 * onEmptySpeechRecognitionResponse with that index and the flag true.
 */
package com.quatevio.android.alexa;

public final class EmptySpeechRunnable implements Runnable {

    public final AlexaUtils utils;
    public final int responseIndex;

    public EmptySpeechRunnable( AlexaUtils _utils, int _responseIndex ) {
        utils = _utils;
        responseIndex = _responseIndex;
    }

    @Override
    public void run() {
        utils.callback.onEmptySpeechRecognitionResponse(responseIndex,true);
    }
}
