// Stand-in for the Login with Amazon SDK (api.authorization.Region).
package com.amazon.identity.auth.device.api.authorization;

public enum Region {
    AUTO("auto");

    private final String value;

    Region(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
}
