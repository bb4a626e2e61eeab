package com.quatevio.android.alexa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/* This handles the installation broadcast intent. If we are passed in referrer data, store it to *
 * the preferences and possibly send it to the server.                                            */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Util must be initialised first, because the receiver can run before anything else in the
        // app.
        Util.init(context);
        Log.v("InstallReceiver", "App has been installed. Referral Intent: " + Log.intentToString(intent, 2));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String referrerData = intent.getStringExtra("referrer");
        // With no referrer, the receiver returns without writing anything to preferences.
        if (!Util.isValid(referrerData)) {
            Log.d("InstallReceiver", "No referrer data passed in.");
            return;
        }

        // Save referrer data to preferences.
        prefs.edit().putString("referrer_data", referrerData).apply();

        // If we are already registered with the server, send the referrer data.
        long deviceId = prefs.getLong("device_id", 0);
        // A device_id of 0 (the default) counts as not registered. In that case the referrer is
        // only kept in preferences.
        if (deviceId > 0) {
            Util.postToServer(context, "update_referrer.plp", new String[]{"device_id", "referrer_data"},
                    new String[]{String.valueOf(deviceId), referrerData});
        }

    }


}
