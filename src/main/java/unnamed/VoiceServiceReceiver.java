/*
 * Broadcast receiver for AlexaVoiceInteractionService whose kind picks how it reacts. Kind 0
 * reloads the service's settings when its state is 3 or 4. Any other kind reads the
 * listen_for_wake_word extra and, if use_trigger_phrases is on, moves the service between states 3
 * and 4. It sends message 3 when turning listening on and message 9 when turning it off.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quatevio.android.alexa.AlexaVoiceInteractionService;
import com.quatevio.android.alexa.Log;

public final class VoiceServiceReceiver extends BroadcastReceiver {

    public final byte kind;
    public final AlexaVoiceInteractionService service;

    public VoiceServiceReceiver(AlexaVoiceInteractionService alexaVoiceInteractionService, byte b) {
        this.kind = b;
        this.service = alexaVoiceInteractionService;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                AlexaVoiceInteractionService alexaVoiceInteractionService = this.service;
                Log.v("AlexaVoiceInteractionService", "Received notice that settings have changed. Current State: ".concat(CommonUtils.voiceSessionStateName(alexaVoiceInteractionService.state)));
                int state = alexaVoiceInteractionService.state;
                if (state == 4 || state == 3) {
                    alexaVoiceInteractionService.reloadSettings();
                    return;
                }
                return;
            default:
                AlexaVoiceInteractionService alexaVoiceInteractionService2 = this.service;
                // A missing extra counts as true, so an intent without it turns listening on.
                boolean booleanExtra = intent.getBooleanExtra("listen_for_wake_word", true);
                Log.v("AlexaVoiceInteractionService", "Received update request for wake word listening. New status: " + booleanExtra);
                if (!alexaVoiceInteractionService2.prefs.getBoolean("use_trigger_phrases", true)) {
                    return;
                }
                // Each change fires only from the opposite state, so repeated broadcasts with the
                // same value send nothing. The state field is set right after the message is sent,
                // which keeps the two in step.
                if (booleanExtra && alexaVoiceInteractionService2.state == 3) {
                    alexaVoiceInteractionService2.messageSender.sendMessage(3, 0, 0, null);
                    alexaVoiceInteractionService2.state = 4;
                }
                if (!booleanExtra && alexaVoiceInteractionService2.state == 4) {
                    alexaVoiceInteractionService2.messageSender.sendMessage(9, 0, 0, null);
                    alexaVoiceInteractionService2.state = 3;
                    return;
                }
                return;
        }
    }
}
