// Stand-in for the Login with Amazon SDK (utils.LWAConstants).
package com.amazon.identity.auth.device.utils;

public class LWAConstants {
    public enum AUTHORIZE_BUNDLE_KEY {
        REGION("region");

        public final String val;

        AUTHORIZE_BUNDLE_KEY(String val) {
            this.val = val;
        }
    }
}
