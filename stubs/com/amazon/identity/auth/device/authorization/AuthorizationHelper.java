// Stand-in for the Login with Amazon SDK (authorization.AuthorizationHelper).
package com.amazon.identity.auth.device.authorization;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.dataobject.AppInfo;

import java.net.MalformedURLException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AuthorizationHelper {
    /** The requested scopes together with those already granted. */
    public static String[] getCommonScopesForAuthorization(Context context, String[] scopes, List cachedScopes) {
        Set<String> all = new LinkedHashSet<String>();
        for (String s : scopes) all.add(s);
        if (cachedScopes != null) for (Object s : cachedScopes) all.add(String.valueOf(s));
        return all.toArray(new String[0]);
    }

    public static void sendAuthorizationCodeAsResponse(String code, String clientId, String redirectUri,
            AuthorizationListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("clientId", clientId);
        bundle.putString("redirectUri", redirectUri);
        listener.onSuccess(bundle);
    }

    /**
     * Points at localhost and ignores packageName, sandbox, options and appInfo, unlike the SDK,
     * which builds a URL for Amazon's sign-in endpoint.
     */
    public static String getOAuth2Url(Context context, String packageName, String clientId, String[] scopes,
            String state, boolean returnCode, boolean sandbox, Bundle options, AppInfo appInfo)
            throws MalformedURLException {
        if (clientId == null) throw new MalformedURLException("no client id");
        return new Uri.Builder().scheme("https").authority("localhost").path("oauth2")
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("scope", android.text.TextUtils.join(" ", scopes))
                .appendQueryParameter("state", state)
                .appendQueryParameter("response_type", returnCode ? "code" : "token")
                .build().toString();
    }
}
