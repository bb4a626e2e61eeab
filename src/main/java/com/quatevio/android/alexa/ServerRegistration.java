/*
 * Starts server registration for this install as an IntentService. Each intent resets checking,
 * arms a 20-second GuardTimer with a GuardTimeoutCallback, and opens an InstallReferrerClient
 * connection whose InstallReferrerListener receives the result. registerWithServer posts device
 * and install details to handle_install.plp and stores the returned install_id and device_id.
 */
package com.quatevio.android.alexa;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GuardTimeoutCallback;
import unnamed.InstallReferrerListener;

public class ServerRegistration extends IntentService {

	
	public GuardTimer guardTimer;
	public boolean checking = false;
	
	public ServerRegistration() {
		super("ServerRegistration");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		Util.init(this);
		checking = false;
		guardTimer = new GuardTimer();
		
		Log.v("ServerRegistration", "Checking our server for the user's installation date.");
	    // Armed before startConnection, so the 20000 ms count includes the time the referrer
	    // connection takes.
	    guardTimer.start(20000, new GuardTimeoutCallback(this, (byte) 0));
		InstallReferrerClient referrerClient;
		referrerClient = InstallReferrerClient.newBuilder(this).build();
		referrerClient.startConnection(new InstallReferrerListener(this, referrerClient,
				(byte) 21, false));
	}

	/**
	 * Registers this installation with our server, which answers with the install_id and
	 * device_id that the other posts carry. Runs on ALEXA_EXECUTOR, once per start.
	 */
	public void registerWithServer() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		HashMap<String, String> postParams = new HashMap<>();
		postParams.put("api_level", Integer.toString(Build.VERSION.SDK_INT));
		postParams.put("android_version", Build.VERSION.RELEASE);
		postParams.put("version_code", Integer.toString(Util.getVersionCode(this)));
		// install_date falls back to the current time when none is stored.
		postParams.put("install_date", Long.toString(prefs.getLong("install_date", System.currentTimeMillis())));
		postParams.put("referrer_data", prefs.getString("referrer_data", ""));
		try {
			HttpResponseInfo rsp = Util.httpsPost(Util.SERVER_BASE_URL + "handle_install.plp", postParams,
					null, null);
			JSONObject json = new JSONObject(rsp.text);
			// A success false reply stores nothing, so any earlier install_id and device_id values
			// stay.
			if (!json.getBoolean("success")) {
				Log.e("ServerRegistration", "Got error response from server when registering: " + rsp.text);
				return;
			}
			// apply writes the two IDs to disk in the background, but reads through the same
			// SharedPreferences see them at once.
			prefs.edit().putLong("install_id", json.getLong("install_id"))
					.putLong("device_id", json.getLong("device_id")).apply();
			Log.v("ServerRegistration", "Registered. Install ID: " + json.getLong("install_id") +
					"; Device ID: " + json.getLong("device_id"));
		} catch (IOException e) {
			// Network and parse failures are only logged and leave the stored preferences
			// unchanged.
			Log.d("ServerRegistration", "Could not reach the server to register.", e);
		} catch (JSONException e) {
			Log.e("ServerRegistration", "Bad registration response.", e);
		}
	}

}
