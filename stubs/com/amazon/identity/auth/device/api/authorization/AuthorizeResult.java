// Stand-in for the Login with Amazon SDK (api.authorization.AuthorizeResult).
package com.amazon.identity.auth.device.api.authorization;

import android.os.Bundle;

import com.amazon.identity.auth.device.authorization.api.AuthzConstants;

public class AuthorizeResult {
    private final String accessToken;

    public AuthorizeResult(Bundle bundle) {
        // Only the token is kept, unlike the SDK class.
        this.accessToken = bundle == null ? null : bundle.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
    }

    public String getAccessToken() {
        return accessToken;
    }
}
