package com.quatevio.android.alexa;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Callback that receives the advertising ID details obtained from Google Play Services.
 */
public interface AdvertisingInfoListener {
    /**
     * Receives advertising information.
     *
     * @param adInfo The advertising information provided back by the Google Play Services APIs.
     */
    public void onInfoReceived(AdvertisingIdClient.Info adInfo);
}
