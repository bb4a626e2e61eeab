// Stand-in for the Login with Amazon SDK (api.authorization.AuthCancellation).
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
    private final String cause;
    private final String description;

    public AuthCancellation(String cause, String description) {
        this.cause = cause;
        this.description = description;
    }

    public String getCause() {
        return cause;
    }

    public String getDescription() {
        return description;
    }
}
