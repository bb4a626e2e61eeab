/*
 * Tells the speech request's callback that recognition returned an empty result for this request's
 * message id, with the final flag true.
 */
package com.quatevio.android.alexa;

public final class FinalEmptyResponseRunnable implements Runnable
{
    public final SpeechEventSender request;

    public FinalEmptyResponseRunnable(final SpeechEventSender request) {
        this.request = request;
    }

    @Override
    public final void run() {
        this.request.utils.callback.onEmptySpeechRecognitionResponse(this.request.messageId, true);
    }
}
