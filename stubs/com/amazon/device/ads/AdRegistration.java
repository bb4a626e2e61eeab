// Stand-in for the Amazon Publisher Services ads SDK (com.amazon.device.ads.AdRegistration),
// which no registry serves. It only keeps the settings the app makes.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;
    static String[] mraidVersions;
    static MRAIDPolicy mraidPolicy;
    static boolean geoLocation;
    final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) instance = new AdRegistration(appKey);
        return instance;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    public static void useGeoLocation(boolean use) {
        geoLocation = use;
    }
}
