/*
 * Holds every argument of one authorization call so it can run later. When run executes, it writes
 * a verbose log line with the browserFlow and sandbox flags. It then calls the helper's c with the
 * stored request and context, the context's package name, the client id, scopes, listener, options
 * and app info.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.ThirdPartyAuthorizationHelperOverride;

/**
 * Posted to the main looper by ThirdPartyAuthorizationHelperOverride.authorize: starts the browser
 * authorization through the helper's c().
 */
public final class BrowserAuthorizationRunnable implements Runnable {
    public final ThirdPartyAuthorizationHelperOverride helper;
    public final boolean browserFlow;
    public final boolean sandbox;
    public final AuthorizationListener listener;
    public final AuthorizeRequest request;
    public final Context context;
    public final String clientId;
    public final String[] scopes;
    public final Bundle options;
    public final AppInfo appInfo;

    /**
     * Each field is final and set once here, so run passes exactly what was given at construction.
     */
    public BrowserAuthorizationRunnable(ThirdPartyAuthorizationHelperOverride helper, boolean browserFlow, boolean sandbox, AuthorizationListener listener, AuthorizeRequest request, Context context, String clientId, String[] scopes, Bundle options, AppInfo appInfo) {
        this.helper = helper;
        this.browserFlow = browserFlow;
        this.sandbox = sandbox;
        this.listener = listener;
        this.request = request;
        this.context = context;
        this.clientId = clientId;
        this.scopes = scopes;
        this.options = options;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        // browserFlow and sandbox appear only in this log line; neither is passed to c.
        Log.v("ThirdPartyAuthorizationHelperOverride", "Starting browser authorization. Browser flow: " + browserFlow + "; Sandbox: " + sandbox);
        // The package name is read from the stored context when run executes rather than captured
        // by the constructor.
        helper.c(request, context, context.getPackageName(), clientId, scopes, listener, options, appInfo);
    }
}
