/*
 * One listener type serves both Amazon login token callbacks and Google Play task callbacks, and
 * every handler only logs. Token errors and successes are logged under AlexaUtils, and remote
 * config fetch outcomes under BackgroundJobService. The kind byte is checked only in the task
 * success callback. There, kind 8 forwards to the token success handler, and every other kind logs
 * the fetch result. None of the shared KIND constants has kind 8, so each of them logs the fetch
 * result.
 */
package unnamed;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;
import com.quatevio.android.alexa.Log;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class MultiTypeAdapter implements APIListener, OnFailureListener, OnSuccessListener {
    public final byte kind;
    public static final MultiTypeAdapter KIND_0 = new MultiTypeAdapter((byte) 0);
    public static final MultiTypeAdapter KIND_1 = new MultiTypeAdapter((byte) 1);
    public static final MultiTypeAdapter KIND_2 = new MultiTypeAdapter((byte) 2);
    public static final MultiTypeAdapter KIND_3 = new MultiTypeAdapter((byte) 3);
    public static final MultiTypeAdapter KIND_4 = new MultiTypeAdapter((byte) 4);
    public static final MultiTypeAdapter KIND_5 = new MultiTypeAdapter((byte) 5);
    public static final MultiTypeAdapter KIND_6 = new MultiTypeAdapter((byte) 6);

    public MultiTypeAdapter(byte b) {
        this.kind = b;
    }

    @Override // com.amazon.identity.auth.device.shared.APIListener
    public final void onError(AuthError authError) {
        // A null error is still logged, just without a message.
        if (authError != null) {
            Log.d("AlexaUtils", "Could not get new access token: " + authError.getMessage());
            return;
        }
        Log.d("AlexaUtils", "Could not get new access token.");
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        Log.d("BackgroundJobService", "Can't fetch firebase remote config params.", exc);
    }

    @Override // com.amazon.identity.auth.device.shared.APIListener
    public final void onSuccess(Bundle bundle) {
        Log.v("AlexaUtils", "New access token successfully retrieved.");
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 8:
                // Kind 8 casts the task result to Bundle, so it only suits tasks whose result is a
                // Bundle.
                onSuccess((Bundle) obj);
                return;
            default:
                Log.v("BackgroundJobService", "Firebase remote config params fetched from server? " + ((Boolean) obj));
                return;
        }
    }
}
