package unnamed;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.ServerRegistration;
import com.quatevio.android.alexa.Util;

/**
 * Kind 0 runs when ServerRegistration's 20 s guard timer ends before the install referrer answered:
 * the registration goes ahead without it. Kind 1 is the registration itself, on ALEXA_EXECUTOR.
 */
public final class GuardTimeoutCallback implements Runnable {
    public final ServerRegistration registration;
    public final byte kind;

    public GuardTimeoutCallback(ServerRegistration registration, byte kind) {
        this.registration = registration;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                if (!this.registration.checking) {
                    Log.d("ServerRegistration", "Timed out waiting for the install referrer.");
                    this.registration.checking = true;
                    Util.ALEXA_EXECUTOR.execute(new GuardTimeoutCallback(this.registration, (byte) 1));
                }
                return;
            default:
                this.registration.registerWithServer();
        }
    }
}
