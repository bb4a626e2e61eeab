package unnamed;

import android.telephony.PhoneStateListener;

import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.Log;

/**
 * Keeps AvsService.callState up to date, so that a call stops and blocks listening.
 */
public final class PhoneCallListener extends PhoneStateListener {

    public final AvsService service;

    public PhoneCallListener(AvsService service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String phoneNumber) {
        Log.v("AvsService", "Phone call state is now " + state + ".");
        this.service.callState = state;
        this.service.updateWakeWordListening();
    }
}
