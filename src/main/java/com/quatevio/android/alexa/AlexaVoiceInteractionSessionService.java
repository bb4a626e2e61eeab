package com.quatevio.android.alexa;

import android.content.Intent;
import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.service.voice.VoiceInteractionSessionService;

/**
 * The session service that Android requires of a default assistant (xml/voice_interaction_service).
 * A session, when shown by the assist gesture, starts a voice request as a button press does:
 * MainActivity listens for a command. The session then hides, as it shows nothing of its own.
 */
public class AlexaVoiceInteractionSessionService extends VoiceInteractionSessionService {
    @Override
    public VoiceInteractionSession onNewSession(Bundle args) {
        return new VoiceInteractionSession(this) {
            @Override
            public void onShow(Bundle args, int showFlags) {
                super.onShow(args, showFlags);
                Intent mainIntent = new Intent(getContext(), MainActivity.class);
                mainIntent.putExtra("listen_for_command", true);
                mainIntent.putExtra("from_button", true);
                mainIntent.setFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(mainIntent);
                hide();
            }
        };
    }
}
