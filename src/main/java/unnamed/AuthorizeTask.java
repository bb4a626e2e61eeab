/*
 * Runs one authorization request. It rejects the call when the API key check fails and builds an
 * options bundle that carries a sandbox flag. It then reads two private fields of
 * InternalAuthManager by reflection and passes them, with the request, scopes and listener, to
 * ThirdPartyAuthorizationHelperOverride.authorize.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.authorization.InternalAuthManager;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.endpoint.TokenVendor;
import com.quatevio.android.alexa.InternalAuthManagerOverride;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.ThirdPartyAuthorizationHelperOverride;

import java.lang.reflect.Field;

public final class AuthorizeTask implements Runnable {
    public final InternalAuthManagerOverride authManager;
    public final Context context;
    public final AuthorizationListener listener;
    public final Bundle options;
    public final AuthorizeRequest request;
    public final String[] scopes;

    public AuthorizeTask(InternalAuthManagerOverride authManager, Context context, AuthorizationListener listener, Bundle options, AuthorizeRequest request, String[] scopes) {
        this.authManager = authManager;
        this.context = context;
        this.listener = listener;
        this.options = options;
        this.request = request;
        this.scopes = scopes;
    }

    @Override
    public final void run() {
        // This check comes first, so an invalid key ends the task with one ERROR_ACCESS_DENIED
        // callback and does no bundle or reflection work.
        if (!authManager.isAPIKeyValid(context)) {
            listener.onError(new AuthError("APIKey is invalid", AuthError.ERROR_TYPE.ERROR_ACCESS_DENIED));
            return;
        }
        // The caller's bundle is copied rather than edited, so the sandbox entry added below never
        // changes options itself; a null options gives an empty bundle.
        Bundle localOptions;
        if (options == null) {
            localOptions = new Bundle();
        } else {
            localOptions = new Bundle(options);
        }

        // A sandbox value the caller already set wins; only a missing key is filled from
        // AuthorizationManager.isSandboxMode.
        if (!localOptions.containsKey(AuthzConstants.BUNDLE_KEY.SANDBOX.val)) {
            localOptions.putBoolean(AuthzConstants.BUNDLE_KEY.SANDBOX.val, AuthorizationManager.isSandboxMode(context));
        }

        final ThirdPartyAuthorizationHelperOverride authzHelper = new ThirdPartyAuthorizationHelperOverride();
        try {
            // Get private fields and call the authorize() method
            Field field1 = InternalAuthManager.class.getDeclaredField("a");
            field1.setAccessible(true);
            String clientId = (String) field1.get(authManager);
            // getDeclaredField sees only fields declared on the named class itself, so both
            // lookups name InternalAuthManager; the same Field variable is reused for the second
            // lookup.
            field1 = InternalAuthManager.class.getDeclaredField("d");
            field1.setAccessible(true);
            TokenVendor tokenVendor = (TokenVendor) field1.get(authManager);
            Log.v("InternalAuthManagerOverride", "About to call authzHelper.authorize.");
            // The two values read by reflection go in as the client id and token vendor arguments;
            // the package name and redirect URI come from the context and authManager.
            authzHelper.authorize(request, context, context.getPackageName(), clientId, authManager.getRedirectURI(context),
                    scopes, true, tokenVendor, listener, localOptions);
        }
        catch (AuthError e) {
            // An AuthError raised by authorize is handed to the listener unchanged.
            listener.onError(e);
        }
        catch (Exception e) {
            // Any other failure, such as a missing field or a failed cast, is only logged, and the
            // listener gets no callback in that case.
            Log.e("InternalAuthManagerOverride", "Can't get private field.", e);
        }
    }
}
