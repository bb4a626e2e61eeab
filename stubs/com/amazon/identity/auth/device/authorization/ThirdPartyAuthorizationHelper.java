// Stand-in for the Login with Amazon SDK (authorization.ThirdPartyAuthorizationHelper). Its private c(), d() and e()
// are reached by the app through reflection; c() is the browser sign-in, which the stand-in
// completes at once: it grants a fresh access token for the scopes and reports it.
package com.amazon.identity.auth.device.authorization;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.StoredPreferences;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.endpoint.TokenVendor;

import java.util.UUID;

public class ThirdPartyAuthorizationHelper {
    /** Test switch: while set, the browser sign-in fails with this error and grants no token. */
    public static AuthError failWith;

    public void authorize(AuthorizeRequest request, Context context, String packageName, String clientId,
            String redirectUri, String[] scopes, boolean browserFlow, TokenVendor tokenVendor,
            AuthorizationListener listener, Bundle options) throws AuthError {
        c(request, context, packageName, clientId, scopes, listener, options, new AppInfo(packageName));
    }

    private void c(AuthorizeRequest request, Context context, String packageName, String clientId,
            String[] scopes, AuthorizationListener listener, Bundle options, AppInfo appInfo) {
        if (failWith != null) {
            listener.onError(failWith);
            return;
        }
        String token = "standin-" + UUID.randomUUID();
        StoredPreferences.setToken(context, token, TextUtils.join(" ", scopes));
        Bundle bundle = new Bundle();
        bundle.putString(AuthzConstants.BUNDLE_KEY.AUTHORIZE.val, "authorized");
        bundle.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val, token);
        listener.onSuccess(bundle);
    }

    /** The extra URL parameters of the request. */
    private Bundle d(Bundle options) {
        Bundle extra = options.getBundle(AuthzConstants.BUNDLE_KEY.EXTRA_URL_PARAMS.val);
        return extra != null ? extra : new Bundle();
    }

    /** Authorization through a sign-in service on the device: the stand-in has none. */
    private Bundle e(Context context, String[] scopes, Bundle options) {
        return Bundle.EMPTY;
    }
}
