/*
 * Sends one ping with the device's API level, Android release, stored install ID and the app's
 * version code, then copies any configuration flags in the JSON reply into the default shared
 * preferences. Connection failures are retried every five seconds with no limit; an error reply or
 * unparseable JSON ends the attempt without a retry. Reply fields that are absent leave the stored
 * preference as it was.
 */
package com.quatevio.android.alexa;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** This pings our server with basic device and install information, and stores any
 * configuration values the server returns.
 */

public class PingSender extends IntentService {

    /**
     * IntentService needs a name for its worker thread; each queued intent is handled there, one
     * at a time.
     */
    public PingSender() {
        super("PingSender");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Util.init(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Fill out the POST data.
        HashMap<String, String> postParams = new HashMap<>();

        // The POST map holds only strings, so every number is converted to its decimal text first.
        postParams.put("api_level", Integer.valueOf(Build.VERSION.SDK_INT).toString());
        postParams.put("android_version", Build.VERSION.RELEASE);
        // When no install ID has been stored the default 0 is sent as "0".
        postParams.put("install_id", Long.valueOf(prefs.getLong("install_id", 0)).toString());
        try {
            postParams.put("version_code", Integer.valueOf(getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode).toString());
        } catch (PackageManager.NameNotFoundException e) {
            // This should never happen.
            Log.wtf("PingSender", "Got NameNotFoundException when getting package info.", e);
            // Without a version code no ping is sent at all.
            return;
        }

        // Retry this until we are able to connect to the server.
        while (true) {
            // Declared outside the try so the JSON error handler can log the response body.
            HttpResponseInfo rsp = null;
            try {
                rsp = Util.httpsPost(Util.SERVER_BASE_URL + "handle_ping.plp", postParams,
                        null, null);
                JSONObject json = (JSONObject) new JSONTokener(rsp.text).nextValue();
                // A reply with success false stops the service without retrying; success missing
                // or not a boolean raises JSONException instead.
                if (json.getBoolean("success") == false) {
                    Log.e("PingSender", "Got error response from server when pinging: " + rsp.text);
                    return;
                }
                else {
                    // Each field is copied only when present in the reply. A field of the wrong
                    // type throws JSONException, and any fields already written above stay saved.
                    if (json.has("show_top_ad")) {
                        prefs.edit().putBoolean("show_top_ad",
                                json.getBoolean("show_top_ad")).apply();
                        // Reading back right after apply shows the new value, since apply updates
                        // the in-memory preferences at once; the default true only appears if the
                        // write did not happen.
                        Log.v("PingSender", "Received value for show_top_ad: " +
                                prefs.getBoolean("show_top_ad", true));
                    }

                    if (json.has("auto_log_upload")) {
                        prefs.edit().putBoolean("auto_log_upload",
                                json.getBoolean("auto_log_upload")).apply();
                        Log.v("PingSender", "Received value for auto_log_upload: " +
                                prefs.getBoolean("auto_log_upload", true));
                    }

                    if (json.has("use_subscription")) {
                        // The server's use_subscription field is stored under the preference key
                        // voice_act_threshold, so code reading it must use that key.
                        prefs.edit().putBoolean("voice_act_threshold",
                                json.getBoolean("use_subscription")).apply();
                        Log.v("PingSender", "Received value for use_subscription: " +
                                prefs.getBoolean("voice_act_threshold", true));
                    }

                    if (json.has("uses_free_trial")) {
                        // Stored under has_free_trial, not under the server's field name.
                        prefs.edit().putBoolean("has_free_trial",
                                json.getBoolean("uses_free_trial")).apply();
                        Log.v("PingSender", "Received value for uses_free_trial: " +
                                prefs.getBoolean("has_free_trial", true));
                    }

                    if (json.has("sub_sku")) {
                        // Stored under pro_sub_sku, not under the server's field name.
                        prefs.edit().putString("pro_sub_sku",
                                json.getString("sub_sku")).apply();
                        Log.v("PingSender", "SKU of Pro subscription: " +
                                prefs.getString("pro_sub_sku", ""));
                    }

                    if (json.has("period_after_trial")) {
                        // Stored under recurrence_interval, not under the server's field name.
                        prefs.edit().putString("recurrence_interval",
                                json.getString("period_after_trial")).apply();
                        Log.v("PingSender", "Pro Subscription recurrence: " +
                             prefs.getString("recurrence_interval", ""));
                    }

                    if (json.has("show_interstitial_on_first_run")) {
                        // Stored under interstitial_on_first_run, without the show_ prefix.
                        prefs.edit().putBoolean("interstitial_on_first_run",
                                json.getBoolean("show_interstitial_on_first_run")).apply();
                        Log.v("PingSender", "Received value for show_interstitial_on_first_run: " +
                                prefs.getBoolean("interstitial_on_first_run", true));
                    }

                    if (json.has("show_2nd_landscape_ad")) {
                        prefs.edit().putBoolean("show_2nd_landscape_ad",
                                json.getBoolean("show_2nd_landscape_ad")).apply();
                        Log.v("PingSender", "Received value for show_2nd_landscape_ad: " +
                                prefs.getBoolean("show_2nd_landscape_ad", true));
                    }
                }
                // Leaves the retry loop once a successful reply has been processed.
                return;
            }
            catch (IOException e) {
                // Network failures loop forever, so the worker thread stays busy until the server
                // is reachable; later intents wait behind it.
                Log.d("PingSender", "Got IOException when trying to connect to our server.");
                Util.sleep(5000);
            }
            catch (JSONException e) {
                // Bad JSON is not retried, since sending the same request again would most likely
                // get the same reply.
                Log.e("PingSender", "Got JSONException when trying to ping: '" +
                        rsp.text + "'", e);
                return;
            }
        }
    }
}
