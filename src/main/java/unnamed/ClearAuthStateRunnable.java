/*
 * Clears stored authorization for a context and reports the outcome to an AuthzCallbackFuture. It
 * first checks the API key, then calls InternalAuthManager's non-public method b reflectively on
 * the manager, then clears the local authorization database. It finally reports success with an
 * empty Bundle, or the AuthError that b returned.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.InternalAuthManager;
import com.amazon.identity.auth.device.datastore.DatabaseHelper;
import com.amazon.identity.auth.device.thread.AuthzCallbackFuture;
import com.quatevio.android.alexa.InternalAuthManagerOverride;
import com.quatevio.android.alexa.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A runnable for clearing authorization state.
 */
public final class ClearAuthStateRunnable implements Runnable {
    public final InternalAuthManagerOverride manager;
    public final Context context;
    public final AuthzCallbackFuture callback;

    public ClearAuthStateRunnable(
            InternalAuthManagerOverride manager,
            Context context,
            AuthzCallbackFuture callback)
    {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean apiKeyValid = manager.isAPIKeyValid(context);
        // An invalid key ends the run early with an access-denied error, so neither the
        // server-side nor the local state is touched.
        if (!apiKeyValid) {
            callback.onError(new AuthError(
                    "APIKey is invalid", AuthError.ERROR_TYPE.ERROR_ACCESS_DENIED));
            return;
        }

        // Clear the server-side state through the non-public method "b".
        AuthError error;
        try {
            Method method = InternalAuthManager.class.getDeclaredMethod("b", Context.class);
            method.setAccessible(true);
            error = (AuthError) method.invoke(manager, context);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
            Log.d("InternalAuthManagerOverride", "Can't call clearServerSideAuthorizationState.", ex);
            // A failed reflective lookup or call is only logged, and error stays null, so the
            // local state is still cleared and success is reported.
            error = null;
        }

        DatabaseHelper.clearAuthorizationState(context);
        if (error == null) {
            callback.onSuccess(new Bundle());
        } else {
            callback.onError(error);
        }
    }

}
