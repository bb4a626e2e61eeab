// Stand-in for the Login with Amazon SDK (api.authorization.AuthorizeRequest): carries the AuthorizeListener that
// the outcome of the authorization is handed to.
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.interactive.InteractiveListener;

public class AuthorizeRequest implements InteractiveListener {
    private final AuthorizeListener listener;

    public AuthorizeRequest(AuthorizeListener listener) {
        this.listener = listener;
    }

    public boolean shouldReturnUserData() {
        return false;
    }

    public void onSuccess(AuthorizeResult result) {
        listener.onSuccess(result);
    }

    public void onError(AuthError error) {
        listener.onError(error);
    }

    public void onCancel(AuthCancellation cancellation) {
        listener.onCancel(cancellation);
    }
}
