// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device.AuthError), which no registry serves.
package com.amazon.identity.auth.device;

import android.os.Bundle;

public class AuthError extends Exception {
    public enum ERROR_TYPE { ERROR_IO, ERROR_COM, ERROR_ACCESS_DENIED }

    private final ERROR_TYPE type;

    public AuthError(String message, ERROR_TYPE type) {
        super(message);
        this.type = type;
    }

    public ERROR_TYPE getType() {
        return type;
    }

    /** Reads an AuthError put in a Bundle under "AUTH_ERROR_EXECEPTION". */
    public static AuthError extractError(Bundle bundle) {
        Object error = bundle == null ? null : bundle.getSerializable("AUTH_ERROR_EXECEPTION");
        return error instanceof AuthError ? (AuthError) error
                : new AuthError("Unknown authorization error", ERROR_TYPE.ERROR_COM);
    }
}
