package com.quatevio.android.alexa;

/**
 * Reports an empty recognition response with the final flag true, deferred until run.
 */
public final class FinalEmptyResponseRunnable implements Runnable
{
    public final SpeechRequestCallback request;

    public FinalEmptyResponseRunnable(final SpeechRequestCallback request) {
        this.request = request;
    }

    @Override
    public final void run() {
        this.request.utils.callback.onEmptySpeechRecognitionResponse(this.request.response, true);
    }
}
