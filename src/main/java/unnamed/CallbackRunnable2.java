/*
 * Runs one of two deferred actions chosen by a kind code. Kind 4 hands an IOException to the
 * network-error callback of an AlexaUtils target. Kind 6 reads an app-open ad unit id from remote
 * config and starts loading an ad for an AppOpenManager target. Any other kind does nothing.
 */
package unnamed;

import android.location.Location;


import com.quatevio.android.alexa.AlexaUtils;
import com.quatevio.android.alexa.AppOpenLoadCallback;
import com.quatevio.android.alexa.AppOpenManager;
import com.quatevio.android.alexa.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackRunnable2 implements Runnable {
    public final byte kind;
    public final Object argument;
    public final Object target;

    public CallbackRunnable2(Object target, Object argument, byte kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The target and the argument are cast according to kind, so the kind given to the
        // constructor must match their real types or a ClassCastException follows.
        switch (kind) {
            case 4:
                AlexaUtils target2 = (AlexaUtils) this.target;
                IOException e = (IOException) argument;
                target2.callback.onNetworkError(e);
                return;
            case 6:
                AppOpenManager target4 = (AppOpenManager) this.target;
                AppOpenLoadCallback loadCallback = (AppOpenLoadCallback) argument;
                String id;
                try {
                    // ad_units2 holds a JSON string that is walked through app_open, then setup,
                    // then admob_id; bad JSON or any missing key ends up in the catch.
                    id = new JSONObject(Util._fbRemoteConfig.getString("ad_units2"))
                                    .getJSONObject("app_open").getJSONObject("setup")
                                    .getString("admob_id");
                } catch (JSONException e1) {
                    Util.handleException("AppOpenManager", e1);
                    // After the failure is logged, the ad still loads, using this fixed id.
                    id = "ca-app-pub-0000000000000000/0000000000";
                }
                AdRequest request = new AdRequest.Builder().build();
                // The state is set before load is requested.
                target4.adState = 2;
                AppOpenAd.load(target4.app, id, request, loadCallback);
                return;
        }
    }
}
