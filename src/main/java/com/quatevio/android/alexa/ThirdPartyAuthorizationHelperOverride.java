/*
 * Replaces the authorize flow of the Login with Amazon helper it extends. authorize must run off
 * the main thread. It fills the options bundle with flags, region, client id and an SDK version
 * string, then calls private superclass methods by reflection. The first supplies extra URL
 * parameters; the second is called only when not in sandbox and the SSO flag is set. The result
 * bundle decides between sending an auth code, a cancel, an error, a success, or posting a
 * BrowserAuthorizationRunnable to the main looper. The public c calls the superclass private
 * method of the same signature and logs the resulting OAuth2 URL.
 */
package com.quatevio.android.alexa;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.StoredPreferences;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.appid.ThirdPartyAppIdentifier;
import com.amazon.identity.auth.device.authorization.AuthorizationHelper;
import com.amazon.identity.auth.device.authorization.ThirdPartyAuthorizationHelper;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.datastore.DatabaseHelper;
import com.amazon.identity.auth.device.datastore.ProfileDataSource;
import com.amazon.identity.auth.device.endpoint.TokenVendor;
import com.amazon.identity.auth.device.thread.ThreadUtils;
import com.amazon.identity.auth.device.utils.LWAConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.List;
import java.util.UUID;

import unnamed.BrowserAuthorizationRunnable;
import unnamed.FailureReporter;

public class ThirdPartyAuthorizationHelperOverride extends ThirdPartyAuthorizationHelper {


    @Override
    public void authorize(AuthorizeRequest request,
                             Context context, String packageName, String clientId, String redirectUri,
                             String[] scopes, boolean browserFlow,
                             TokenVendor tokenVendor, AuthorizationListener listener,
                             Bundle options)
            throws AuthError
    {
        // On the main thread the call is logged and reported, and it returns without calling any
        // listener method.
        if (ThreadUtils.isRunningOnMainThread())
        {
            Log.e("ThirdPartyAuthorizationHelperOverride", "authorize started on main thread");
            FailureReporter.report("authorize started on main thread");
            return;
        }

        // appInfo is used only by the browser fallback at the end.
        AppInfo appInfo = new ThirdPartyAppIdentifier().getAppInfo(packageName, context);

        List cachedScopes = tokenVendor.getCachedScopes(context);

        String[] commonScopes = AuthorizationHelper.getCommonScopesForAuthorization(context, scopes, cachedScopes);

        // The sandbox flag is read from the caller's options and defaults to false.
        boolean isSandbox = options.getBoolean(AuthzConstants.BUNDLE_KEY.SANDBOX.val, false);

        // Bundle.EMPTY is a shared immutable instance, so writing into it would throw; a fresh
        // bundle is used instead.
        if (options == Bundle.EMPTY) {
            options = new Bundle();
        }
        // args holds the same options object, so the puts below are visible to the reflected call.
        Object[] args = new Object[1];
        args[0] = options;
        options.putBoolean(AuthzConstants.BUNDLE_KEY.CHECK_API_KEY.val, false);
        options.putBoolean(AuthzConstants.BUNDLE_KEY.RETURN_CODE.val, true);

        options.putString(LWAConstants.AUTHORIZE_BUNDLE_KEY.REGION.val,
                AuthorizationManager.getRegion(context).getStringValue());
        options.putString(AuthzConstants.BUNDLE_KEY.CLIENT_ID.val, clientId);
        options.putString(AuthzConstants.BUNDLE_KEY.SDK_VERSION.val, "LWAAndroidSDK3.0.2");

        // Call the library's getExtraUrlParams() method, which is named "d".
        Bundle extraUrlParams;
        // Reflection failures are logged and replaced by Bundle.EMPTY, so EXTRA_URL_PARAMS is
        // still set and the flow continues.
        try {
            Method toInvoke = ThirdPartyAuthorizationHelper.class.getDeclaredMethod("d", Bundle.class);
            toInvoke.setAccessible(true);
            extraUrlParams = (Bundle) toInvoke.invoke(this, args);
        } catch (NoSuchMethodException|InvocationTargetException|IllegalAccessException e) {
            Log.e("ThirdPartyAuthorizationHelperOverride", "Can't call getExtraUrlParams.", e);
            extraUrlParams = Bundle.EMPTY;
        }
        options.putBundle(AuthzConstants.BUNDLE_KEY.EXTRA_URL_PARAMS.val, extraUrlParams);

        // Starts empty so that, unless the reflected call below returns something, neither result
        // check matches and the browser branch runs.
        Bundle resultBundle = Bundle.EMPTY;
        StoredPreferences.setTokenObtainedFromSSO(context, false);
        Log.v("ThirdPartyAuthorizationHelperOverride", "isTokenObtainedFromSSO: " +
            StoredPreferences.isTokenObtainedFromSSO(context));
        Log.v("ThirdPartyAuthorizationHelperOverride", "cachedScopes == null ? " +
                (cachedScopes == null));
        if ( cachedScopes != null )
            Log.v("ThirdPartyAuthorizationHelperOverride", "# Cached Scopes: " +
                    cachedScopes.size());

        if ((!isSandbox) && (StoredPreferences.isTokenObtainedFromSSO(context)))
        {
            args = new Object[3];
            args[0] = context;
            args[1] = (Object) commonScopes;
            args[2] = options;
            // Call the library's startAuthorizationWithService() method, which is named "e".
            try {
                // getDeclaredMethod needs exactly these parameter types, in this order.
                Method toInvoke = ThirdPartyAuthorizationHelper.class.getDeclaredMethod("e",
                        Context.class, String[].class, Bundle.class);
                toInvoke.setAccessible(true);
                resultBundle = (Bundle) toInvoke.invoke(this, args);
            } catch (NoSuchMethodException|InvocationTargetException|IllegalAccessException e) {
                Log.e("ThirdPartyAuthorizationHelperOverride", "Can't call startAuthorizationWithService.", e);
                resultBundle = Bundle.EMPTY;
            }
        }

        // A non-empty code is sent to the listener together with clientId and redirectUri only
        // when GET_AUTH_CODE was requested; otherwise the method logs and returns without
        // notifying the listener.
        if ((resultBundle.containsKey("code")) && (!TextUtils.isEmpty(resultBundle.getString("code"))))
        {
            if (options.getBoolean(AuthzConstants.BUNDLE_KEY.GET_AUTH_CODE.val, false))
            {
                AuthorizationHelper.sendAuthorizationCodeAsResponse(
                        resultBundle.getString("code"), clientId, redirectUri, listener);
                return;
            }
            Log.e( "ThirdPartyAuthorizationHelperOverride", "Reached code I haven't overwritten yet.");
            return;
        }
        // CAUSE_ID is checked first, so it means cancel even when an error or AUTHORIZE key is
        // present. Next the error key goes to onError, and otherwise stored authorization state is
        // cleared and success is reported.
        if ((resultBundle.containsKey("AUTH_ERROR_EXECEPTION")) || (resultBundle.containsKey(AuthzConstants.BUNDLE_KEY.AUTHORIZE.val)) || (resultBundle.containsKey(AuthzConstants.BUNDLE_KEY.CAUSE_ID.val)))
        {
            // Sets the app's class loader on the bundle so the parcelled contents, such as the
            // AuthError, can be read back.
            resultBundle.setClassLoader(context.getClassLoader());
            if (resultBundle.containsKey(AuthzConstants.BUNDLE_KEY.CAUSE_ID.val))
            {
                listener.onCancel(resultBundle);
            } else {
                if (resultBundle.containsKey("AUTH_ERROR_EXECEPTION")) {
                    listener.onError(AuthError.extractError(resultBundle));
                } else {
                    DatabaseHelper.clearAuthorizationState(context);
                    Bundle successBundle = new Bundle();
                    successBundle.putString(AuthzConstants.BUNDLE_KEY.AUTHORIZE.val, "authorized via service");
                    listener.onSuccess(successBundle);
                }

            }
        } else {
            // Stored profile rows are deleted before the browser flow starts. The runnable is
            // posted to the main looper because this method is required to run off it.
            ProfileDataSource.getInstance(context).deleteAllRows();
            new Handler(Looper.getMainLooper()).post(new BrowserAuthorizationRunnable(this, browserFlow, isSandbox, listener, request, context, clientId, commonScopes, options, appInfo));
        }
    }

    /**
     * Re-exposes the superclass's private method c: it calls that method with the same arguments,
     * then builds an OAuth2 URL with a random UUID and logs it. Every exception is logged, and
     * nothing is rethrown or returned.
     */
    public final void c(AuthorizeRequest request, Context context, String packageName, String clientId, String[] scopes, AuthorizationListener listener, Bundle options, AppInfo appInfo)
    {
        try {
            // These types must match the superclass declaration exactly, or getDeclaredMethod
            // throws NoSuchMethodException.
            Class[] params = new Class[8];
            params[0] = AuthorizeRequest.class;
            params[1] = Context.class;
            params[2] = String.class;
            params[3] = String.class;
            params[4] = String[].class;
            params[5] = AuthorizationListener.class;
            params[6] = Bundle.class;
            params[7] = AppInfo.class;
            Method toInvoke = ThirdPartyAuthorizationHelper.class.getDeclaredMethod("c",
                    params);
            toInvoke.setAccessible(true);
            toInvoke.invoke(this, request, context, packageName, clientId, scopes, listener, options, appInfo);
            // The URL is built only to be logged; the flow itself runs in the reflected call
            // above.
            String oauthUrl = AuthorizationHelper.getOAuth2Url(context, packageName, clientId, scopes,
                    UUID.randomUUID().toString(), true, false, options, appInfo);
            Log.v("ThirdPartyAuthorizationHelperOverride", "oauthUrl: " + oauthUrl);
        } catch (NoSuchMethodException|InvocationTargetException|IllegalAccessException|MalformedURLException e){
            Log.e("ThirdPartyAuthorizationHelperOverride", "Can't call authorizeWithBrowser.", e);
        }
        return;
    }

}
