package unnamed;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.shared.APIListener;
import com.quatevio.android.alexa.AlexaUtils;

/**
 * Keeps the token that the sign-in library hands back in AlexaUtils.accessToken, then passes the
 * result on to the caller's listener.
 */
public final class GetAccessTokenListener implements APIListener {

    public final AlexaUtils utils;
    public final APIListener listener;

    public GetAccessTokenListener(AlexaUtils utils, APIListener listener) {
        this.utils = utils;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        String token = bundle.getString(AuthzConstants.BUNDLE_KEY.TOKEN.val);
        if (token != null) {
            this.utils.accessToken = token;
        }
        this.listener.onSuccess(bundle);
    }

    @Override
    public final void onError(AuthError error) {
        this.listener.onError(error);
    }
}
