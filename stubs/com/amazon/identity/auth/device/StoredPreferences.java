// Stand-in for the Login with Amazon SDK: where the stand-in keeps its sign-in state (token, scopes, SSO flag).
package com.amazon.identity.auth.device;

import android.content.Context;
import android.content.SharedPreferences;

public class StoredPreferences {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lwa_standin", Context.MODE_PRIVATE);
    }

    public static void setTokenObtainedFromSSO(Context context, boolean sso) {
        prefs(context).edit().putBoolean("sso", sso).commit();
    }

    public static boolean isTokenObtainedFromSSO(Context context) {
        return prefs(context).getBoolean("sso", false);
    }

    /** The access token of the signed-in user, or null when signed out. */
    public static String getToken(Context context) {
        return prefs(context).getString("token", null);
    }

    public static String getScopes(Context context) {
        return prefs(context).getString("scopes", null);
    }

    /** Stores the sign-in state; a null token signs out. */
    public static void setToken(Context context, String token, String scopes) {
        prefs(context).edit().putString("token", token).putString("scopes", scopes).commit();
    }
}
