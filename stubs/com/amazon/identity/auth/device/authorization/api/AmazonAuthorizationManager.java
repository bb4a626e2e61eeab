// Stand-in for the Login with Amazon SDK (authorization.api.AmazonAuthorizationManager): getToken answers from the stand-in's
// sign-in state, off the main thread.
package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.StoredPreferences;
import com.amazon.identity.auth.device.shared.APIListener;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * getToken ignores the scopes it is given and returns whatever token is stored, where the SDK
 * returns a token only for the requested scopes.
 */
public class AmazonAuthorizationManager {
    private final Context context;

    public AmazonAuthorizationManager(Context context, Bundle options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Future<Bundle> getToken(String[] scopes, final APIListener listener) {
        FutureTask<Bundle> task = new FutureTask<Bundle>(new java.util.concurrent.Callable<Bundle>() {
            public Bundle call() {
                String token = StoredPreferences.getToken(context);
                if (token == null) {
                    listener.onError(new AuthError("Not signed in", AuthError.ERROR_TYPE.ERROR_ACCESS_DENIED));
                    return null;
                }
                Bundle bundle = new Bundle();
                bundle.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, token);
                listener.onSuccess(bundle);
                return bundle;
            }
        });
        new Thread(task, "lwa-getToken").start();
        return task;
    }
}
