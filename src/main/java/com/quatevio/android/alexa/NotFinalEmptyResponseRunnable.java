/*
 * Tells the speech request's callback that recognition returned an empty result for this request's
 * message id, with the final flag false.
 */
package com.quatevio.android.alexa;

public final class NotFinalEmptyResponseRunnable implements Runnable
{
    public final SpeechEventSender request;

    public NotFinalEmptyResponseRunnable(final SpeechEventSender request) {
        this.request = request;
    }

    @Override
    public final void run() {
        this.request.utils.callback.onEmptySpeechRecognitionResponse(this.request.messageId, false);
    }
}
