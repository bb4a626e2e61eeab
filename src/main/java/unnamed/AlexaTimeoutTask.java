package unnamed;

import com.quatevio.android.alexa.AlexaUtils;
import com.quatevio.android.alexa.DownchannelReader;
import com.quatevio.android.alexa.Log;

/**
 * A delayed or background step, picked by kind. Kind 4 opens the downchannel again after a
 * temporary AVS error. Kind 5 closes the open downchannel response off the main thread. Kind 6
 * ends the default assistant's session a second after its request is done.
 */
public final class AlexaTimeoutTask implements Runnable {

    public final byte kind;
    public final Object owner;

    public AlexaTimeoutTask(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                ((DownchannelReader) this.owner).utils.establishDownchannel();
                return;
            case 5:
                AlexaUtils utils = (AlexaUtils) this.owner;
                if (utils.downchannelResponse != null) {
                    utils.downchannelResponse.body().close();
                }
                return;
            case 15:
                // One second after Alexa is done, BackgroundListenService's command is over.
                ((com.quatevio.android.alexa.ServiceMessageHandler) this.owner).service.stopSelf();
                return;
            case 17:
                // BixbyHelp's half-second recheck of the accessibility service.
                ((com.quatevio.android.alexa.BixbyHelp) this.owner).checkAssistantSetting();
                return;
            case 6:
                // One second after a voice request ended: the default assistant's session ends,
                // unless a new request has begun meanwhile.
                com.quatevio.android.alexa.AlexaVoiceInteractionService assistant =
                        (com.quatevio.android.alexa.AlexaVoiceInteractionService) ((ServiceMessageHandler) this.owner).target;
                if (assistant.state == 3) {
                    assistant.endSession();
                }
                return;
            default:
                Log.w("AlexaTimeoutTask", "Unknown kind " + this.kind);
        }
    }
}
