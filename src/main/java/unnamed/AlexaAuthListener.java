/*
 * Relays the outcome of an Amazon authorization request back to the AlexaLogin2 screen. Every
 * callback first clears login.authInProgress. Success and error results are wrapped in runnables
 * that also receive this listener, and they are run on the UI thread via runOnUiThread. A
 * cancellation is only logged and reaches no UI code.
 */
package unnamed;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.quatevio.android.alexa.AlexaLogin2;
import com.quatevio.android.alexa.AmazonAuthErrorHandler;
import com.quatevio.android.alexa.AuthorizeResultRunnable;
import com.quatevio.android.alexa.Log;

public final class AlexaAuthListener extends AuthorizeListener {
    public final AlexaLogin2 login;

    public AlexaAuthListener(AlexaLogin2 login) {
        this.login = login;
    }

    @Override // com.amazon.identity.auth.device.api.authorization.AuthorizeListener
    public final void onSuccess(AuthorizeResult authorizeResult) {
        // Cleared before posting, so it is already false by the time the UI runnable runs.
        this.login.authInProgress = false;
        this.login.runOnUiThread(new AuthorizeResultRunnable(this, authorizeResult));
    }

    @Override // com.amazon.identity.auth.device.api.authorization.AuthorizeListener
    public final void onError(AuthError authError) {
        this.login.authInProgress = false;
        this.login.runOnUiThread(new AmazonAuthErrorHandler(this, authError));
    }

    @Override // com.amazon.identity.auth.device.api.authorization.AuthorizeListener
    public final void onCancel(AuthCancellation authCancellation) {
        this.login.authInProgress = false;
        // A null cancellation still ends the flow, just with the shorter log line.
        if (authCancellation != null) {
            Log.i("AlexaLogin2", "User cancelled Amazon login. Reason: " + authCancellation.getCause() + " / " + authCancellation.getDescription());
            return;
        }
        Log.i("AlexaLogin2", "User cancelled Amazon login.");
    }
}
