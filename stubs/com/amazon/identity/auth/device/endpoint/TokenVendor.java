// Stand-in for the Login with Amazon SDK (endpoint.TokenVendor).
package com.amazon.identity.auth.device.endpoint;

import android.content.Context;

import com.amazon.identity.auth.device.StoredPreferences;

import java.util.Arrays;
import java.util.List;

public class TokenVendor {
    /** The scopes of the current sign-in, or null when signed out. */
    public List getCachedScopes(Context context) {
        String scopes = StoredPreferences.getScopes(context);
        return scopes == null ? null : Arrays.asList(scopes.split(" "));
    }
}
