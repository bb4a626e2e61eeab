package unnamed;

import android.os.Bundle;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.ShakeDetector;

/**
 * Runs when the phone has been shaken: asks AvsService to listen for a command, the same way a
 * button press does.
 */
public final class ShakeCallback implements Runnable {
    public final ShakeDetector detector;

    public ShakeCallback(ShakeDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void run() {
        if (detector.avsInterface == null || !detector.avsInterface.isConnected()) {
            Log.e("ShakeDetector", "AVS Not Connected", "AVS is null or not connected after a shake.");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_button", true);
        detector.avsInterface.sendMessage(7, 0, 0, bundle);
    }
}
