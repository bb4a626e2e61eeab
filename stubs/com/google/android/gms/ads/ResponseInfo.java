// Stand-in for the Google Mobile Ads SDK (ResponseInfo): every stand-in ad comes from the stand-in itself.
package com.google.android.gms.ads;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return "com.google.android.gms.ads.MobileAds";
    }
}
