package unnamed;

import com.quatevio.android.alexa.Log;

/**
 * Kind 13 runs once the wake word detector has been made again after a settings change, and
 * resumes listening for the wake word as the settings allow.
 */
public final class ReceiverTask implements Runnable {

    public final AvsEventReceiver receiver;
    public final byte kind;

    public ReceiverTask(AvsEventReceiver receiver, byte kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 13:
                Log.v("AvsService", "The wake word detector was recreated.");
                this.receiver.service.updateWakeWordListening();
                return;
            default:
                Log.w("AvsService", "Unknown task kind " + this.kind);
        }
    }
}
