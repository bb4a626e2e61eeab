package com.quatevio.android.alexa;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.authorization.InternalAuthManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.shared.APIListener;
import com.amazon.identity.auth.device.thread.AuthzCallbackFuture;

import unnamed.AuthorizeTask;
import unnamed.ClearAuthStateRunnable;

/**
 * Runs the authorization and the sign-out off the main thread: authorize through
 * ThirdPartyAuthorizationHelperOverride (AuthorizeTask), the sign-out through
 * ClearAuthStateRunnable.
 */
public class InternalAuthManagerOverride extends InternalAuthManager {

    public InternalAuthManagerOverride(Context context) {
        super(context);
    }

    public void authorize(AuthorizeRequest request, Context context, String[] scopes, Bundle options, AuthorizationListener listener) {
        Log.v("InternalAuthManagerOverride", "Starting authorization.");
        Util.ALEXA_EXECUTOR.execute(new AuthorizeTask(this, context, listener, options, request, scopes));
    }

    public void clearAuthorizationState(Context context, APIListener listener) {
        Util.ALEXA_EXECUTOR.execute(new ClearAuthStateRunnable(this, context, new AuthzCallbackFuture(listener)));
    }
}
