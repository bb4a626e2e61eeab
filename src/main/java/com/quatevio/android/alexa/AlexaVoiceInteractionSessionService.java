package com.quatevio.android.alexa;

import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.service.voice.VoiceInteractionSessionService;

/**
 * The session service that Android requires of a default assistant (xml/voice_interaction_service).
 * The assist request itself is handled by AlexaVoiceInteractionService, so a session does nothing
 * of its own.
 */
public class AlexaVoiceInteractionSessionService extends VoiceInteractionSessionService {
    @Override
    public VoiceInteractionSession onNewSession(Bundle args) {
        return new VoiceInteractionSession(this);
    }
}
