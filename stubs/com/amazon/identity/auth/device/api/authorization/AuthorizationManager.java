// Stand-in for the Login with Amazon SDK (api.authorization.AuthorizationManager).
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

public class AuthorizationManager {
    public static Region getRegion(Context context) {
        return Region.AUTO;
    }

    public static boolean isSandboxMode(Context context) {
        return false;
    }
}
