// Stand-in for the Login with Amazon SDK (interactive.InteractiveListener): the request side of an authorization.
package com.amazon.identity.auth.device.interactive;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;

public interface InteractiveListener {
    void onSuccess(AuthorizeResult result);

    void onError(AuthError error);

    void onCancel(AuthCancellation cancellation);
}
