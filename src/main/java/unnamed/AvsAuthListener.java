/*
 * Bridges the results of an auth request back into AvsService. The kind fixed at construction
 * picks the path: kind 0 hands the result to the main thread inside a DispatchRunnable2, and any
 * other kind logs a warning and sends the service message 22.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;
import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.Log;

public final class AvsAuthListener implements APIListener {

    public final byte kind;
    public final AvsService service;

    @Override
    public final void onError(AuthError error) {

        byte target = this.kind;

        String TAG = "AvsService";

        // Any kind except 0 treats the failure as final, logs the auth error's message, and
        // notifies the service.
        switch (target) {
            default:
                Log.w(TAG, "Access Token Full Reject", "Alexa was rejecting access token. Could not get a new one. " + error.getMessage());
                // onSuccess sends this same message (22, 3, 0, null) for non-zero kinds, so the
                // service can't tell success from failure by the message alone; only the log line
                // differs.
                this.service.sendMessage(22, 3, 0, null);
                break;
            // Posting through a Handler on the main Looper means the runnable runs later on the UI
            // thread, not on the thread that delivered the callback; code 5 marks the error path.
            case 0:

                (new Handler(Looper.getMainLooper())).post(new DispatchRunnable2(this, error, (byte) 5));
                break;
        }
    }

    @Override
    public final void onSuccess(Bundle bundle) {

        byte target = this.kind;

        String TAG = "AvsService";

        switch (target) {
            default:
                Log.w(TAG, "Access Token Temp Reject", "Alexa was rejecting access token. New token successfully retrieved.");
                this.service.sendMessage(22, 3, 0, null);
                break;
            // Code 4 marks the success path and carries the result Bundle, not an AuthError.
            case 0:
                (new Handler(Looper.getMainLooper())).post(new DispatchRunnable2(this, bundle, (byte) 4));
                break;
        }
    }

    public AvsAuthListener(AvsService target, byte kind) {
        this.kind = kind;
        this.service = target;
    }
}
