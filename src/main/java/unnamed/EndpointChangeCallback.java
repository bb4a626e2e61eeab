package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;
import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.Log;

/**
 * The token listener of the AlexaUtils made for a new endpoint (SetGateway). Once the token is
 * in, the main thread marks the switch and opens the downchannel on the new endpoint.
 */
public final class EndpointChangeCallback implements APIListener, Runnable {

    public final AvsService service;

    public EndpointChangeCallback(AvsService service) {
        this.service = service;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public final void onError(AuthError error) {
        Log.w("AvsService", "Endpoint Switch Failed", "Could not get an access token for the new endpoint. "
                + (error != null ? error.getMessage() : ""));
        this.service.sendMessage(22, 3, 0, null);
    }

    @Override
    public final void run() {
        this.service.endpointSwitch = true;
        this.service.alexaUtils.establishDownchannel();
    }
}
