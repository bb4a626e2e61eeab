// Stand-in for the Login with Amazon SDK (authorization.InternalAuthManager). The app reads the private fields a
// (client id) and d (TokenVendor) and calls the private b() (server-side sign-out) by reflection.
package com.amazon.identity.auth.device.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.endpoint.TokenVendor;

public class InternalAuthManager {
    private final String a;
    private final TokenVendor d = new TokenVendor();

    public InternalAuthManager(Context context) {
        this.a = context.getPackageName();
    }

    public boolean isAPIKeyValid(Context context) {
        return a != null && a.equals(context.getPackageName());
    }

    public String getRedirectURI(Context context) {
        return "amzn://" + context.getPackageName();
    }

    /** Server-side sign-out: the stand-in has no server, so it always succeeds. */
    private AuthError b(Context context) {
        return null;
    }
}
