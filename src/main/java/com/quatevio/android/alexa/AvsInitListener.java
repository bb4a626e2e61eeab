/*
 * Listens for AvsInterface initialization. On error it stops the owning voice interaction service.
 * On completion it stores the AssistantCallback it was built with in the service's
 * assistantCallback field, so that field is only set once initialization succeeds.
 */
package com.quatevio.android.alexa;

import unnamed.AssistantCallback;

public final class AvsInitListener implements AvsInterface.InitializationListener {
    public final AlexaVoiceInteractionService service;
    public final AssistantCallback avsHandle;

    public AvsInitListener(AlexaVoiceInteractionService service, AssistantCallback avsHandle) {
        this.service = service;
        this.avsHandle = avsHandle;
    }

    // Called when an error occurs while initializing the AVS library
    @Override
    public void onError(String e) {
        Log.e("AlexaVoiceInteractionService", "Can't connected to AVS",
                "Failed to connect to AvsService. "+e);
        service.stopSelf();
    }

    // Called when initialization is complete
    @Override
    public void onInitComplete() {
        Log.v("AlexaVoiceInteractionService", "AvsInterface initialized.");
        service.assistantCallback = avsHandle;
    }
}
