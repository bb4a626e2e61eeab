package unnamed;

import android.os.Bundle;

import com.quatevio.android.alexa.AlexaVoiceInteractionService;

/**
 * Runs on an assist request to AlexaVoiceInteractionService: asks AvsService to listen for a
 * command. AvsService brings up MainActivity or BackgroundListen when no screen is showing.
 */
public final class AssistantCallback implements Runnable {
    public final AlexaVoiceInteractionService service;

    public AssistantCallback(AlexaVoiceInteractionService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_button", true);
        service.messageSender.sendMessage(7, 0, 0, bundle);
    }
}
