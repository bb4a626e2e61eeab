// Stand-in for the Login with Amazon SDK (api.authorization.AuthorizeListener). The private static a() turns a
// successful authorization Bundle into an AuthorizeResult for the request's listener; the app
// reaches it by reflection.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.interactive.InteractiveListener;

public abstract class AuthorizeListener {
    public abstract void onSuccess(AuthorizeResult result);

    public abstract void onError(AuthError error);

    public abstract void onCancel(AuthCancellation cancellation);

    private static void a(Context context, Bundle bundle, InteractiveListener listener, boolean returnUserData) {
        listener.onSuccess(new AuthorizeResult(bundle));
    }
}
