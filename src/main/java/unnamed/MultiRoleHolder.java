/*
 * Routes Login with Amazon authorization callbacks to three untyped slots, each callback casting
 * the slot it needs. Cancellation resets the authInProgress flag on the AlexaLogin2 in primary,
 * and errors go to the AuthorizeRequest in tertiary. Success passes the result bundle, through
 * reflection, to a static method named a on AuthorizeListener. Callers must fill the slots to
 * match these casts, or the callbacks fail.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.interactive.InteractiveListener;
import com.quatevio.android.alexa.AlexaLogin2;
import com.quatevio.android.alexa.Log;
import java.lang.reflect.Method;
import java.util.AbstractCollection;

public class MultiRoleHolder implements AuthorizationListener {
    public Object primary;
    public Object secondary;
    public Object tertiary;
    // Selects which of the implemented roles this instance serves.
    public final byte kind;

    public MultiRoleHolder(byte b) {
        this.kind = b;
    }

    public MultiRoleHolder(final AbstractCollection collection, final Object secondary, final byte b) {
        this.kind = b;
        this.primary = collection;
        this.secondary = secondary;
    }

    public MultiRoleHolder(final Object primary, final Object secondary, final Object tertiary, final byte b) {
        this.kind = b;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Arguments arrive in the order secondary, tertiary, primary. The boolean only sets this
     * overload apart from the four-argument one and is not stored.
     */
    public MultiRoleHolder(final Object secondary, final Object tertiary, final Object primary, final byte b, final boolean z) {
        this.kind = b;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.primary = primary;
    }

    @Override
    public void onCancel(final Bundle bundle) {
        // Primary must hold an AlexaLogin2 here, or the cast throws.
        Log.i("AlexaLogin2", "Authorization cancelled.");
        ((AlexaLogin2) primary).authInProgress = false;
    }

    @Override
    public void onError(final AuthError authError) {
        ((AuthorizeRequest) tertiary).onError(authError);
    }

    @Override
    public void onSuccess(final Bundle bundle) {
        try {
            Log.v("AlexaLogin2", "About to call onAuthorizationSuccess()");
            final Class[] parameterTypes = {Context.class, Bundle.class, InteractiveListener.class, boolean.class};
            // getDeclaredMethod matches a by its exact parameter list, and setAccessible lets the
            // call go ahead whatever its access modifier.
            final Method method = AuthorizeListener.class.getDeclaredMethod("a", parameterTypes);
            method.setAccessible(true);
            final Object[] args = new Object[4];
            args[0] = (Context) secondary;
            args[1] = bundle;
            final AuthorizeRequest request = (AuthorizeRequest) tertiary;
            args[2] = request;
            // The last argument reuses the request's own shouldReturnUserData setting.
            args[3] = request.shouldReturnUserData();
            // A null target means a is called as a static method. A failed cast of secondary or
            // tertiary, lookup or invocation lands in the catch below.
            method.invoke(null, args);
        } catch (final Exception ex) {
            // Failures are only logged; nothing is forwarded to the request's onError from here.
            Log.e("AlexaLogin2", "Can't call onAuthorizationSuccess", "Can't call onAuthorizationSuccess.", ex);
        }
    }
}
