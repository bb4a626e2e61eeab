/*
 * Runnable that reports an Amazon login AuthError to the login screen reached through the
 * callback's login field. If that screen has already completed login, the error is only logged as
 * a warning. Otherwise the error is logged and recorded as a stat under its type. It is then
 * mapped to one of three messages: network issue for ERROR_COM or ERROR_IO, cookie issue when the
 * message equals the access_denied text ignoring case, and technical error for anything else.
 */
package com.quatevio.android.alexa;

import com.amazon.identity.auth.device.AuthError;

import unnamed.AlexaAuthListener;

public final class AmazonAuthErrorHandler implements Runnable {

    public final AlexaAuthListener callback;
    public final AuthError    authError;

    public AmazonAuthErrorHandler(AlexaAuthListener callback, AuthError authError) {
        this.callback = callback;
        this.authError = authError;
    }

    @Override
    public void run() {
        String errorMessage = authError.getType()+" / "+authError.getMessage();
        AlexaLogin2 owner = callback.login;

        // Errors that arrive after a successful login are only logged.
        if (owner.loginCompleted) {
               Log.w("AlexaLogin2", "Auth Error After Login",
                    "Amazon authorization error after successful login: "+errorMessage);
               return;
        }

        Log.e("AlexaLogin2", "Amazon Authorization Error",
               "Amazon authorization error: "+errorMessage);
        Util.recordStat(owner, "Amazon Login - Error",
               authError.getType().toString(), null, null,null);

        // The type test comes first, so a COM or IO error shows the network message even when its
        // text matches the access_denied string.
        if (authError.getType() == AuthError.ERROR_TYPE.ERROR_COM ||
                authError.getType() == AuthError.ERROR_TYPE.ERROR_IO) {
            owner.showLoginError(owner.getString(R.string.amazon_login_network_issue));
        }
        else if (authError.getMessage() != null &&
                authError.getMessage().equalsIgnoreCase(
                        "Error=access_denied error_description=User not authenticated")) {
            owner.showLoginError(owner.getString(R.string.amazon_login_cookie_issue));
        }
        // All other types of errors.
        else {
            owner.showLoginError(owner.getString(R.string.amazon_login_technical_error));
        }
    }
}
