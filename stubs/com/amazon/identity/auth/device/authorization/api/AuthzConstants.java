// Stand-in for the Login with Amazon SDK (authorization.api.AuthzConstants): the Bundle keys the app reads and writes.
package com.amazon.identity.auth.device.authorization.api;

public class AuthzConstants {
    public enum BUNDLE_KEY {
        TOKEN("token"), SANDBOX("sandbox"), CHECK_API_KEY("check_api_key"),
        RETURN_CODE("return_code"), CLIENT_ID("client_id"), SDK_VERSION("sdk_version"),
        EXTRA_URL_PARAMS("extra_url_params"), GET_AUTH_CODE("get_auth_code"),
        AUTHORIZE("authorize"), CAUSE_ID("cause_id");

        public final String val;

        BUNDLE_KEY(String val) {
            this.val = val;
        }
    }
}
