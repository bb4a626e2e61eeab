// Stand-in for the Login with Amazon SDK (thread.AuthzCallbackFuture): hands the result on to the caller's listener.
package com.amazon.identity.auth.device.thread;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

public class AuthzCallbackFuture implements APIListener {
    private final APIListener listener;

    public AuthzCallbackFuture(APIListener listener) {
        this.listener = listener;
    }

    public void onSuccess(Bundle response) {
        if (listener != null) listener.onSuccess(response);
    }

    public void onError(AuthError error) {
        if (listener != null) listener.onError(error);
    }
}
