/*
 * Posts a set of form fields to one endpoint under Util.SERVER_BASE_URL as background work,
 * retrying on network failure. The intent carries the endpoint and two parallel string lists,
 * fields and values, which are paired by index into the request. An IOException waits five seconds
 * and tries again with no limit. Any parsed reply, or a JSON error, ends the work.
 */
package com.quatevio.android.alexa;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.AlexaJobIntentService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ServerPoster extends AlexaJobIntentService {
	
	
	@Override
	public void onHandleWork(Intent intent) {
		Util.init(this);
		if (intent == null) {
			Log.d("ServerPoster", "Null intent passed in. Ignoring.");
			return;
		}
		Bundle extras = intent.getExtras();
		// All three extras are required; if one is missing, the request is dropped without
		// posting.
		if (extras == null || !extras.containsKey("endpoint") ||
				!extras.containsKey("fields") || !extras.containsKey("values")) {
			Log.d("ServerPoster", "Extras missing.");
			return;
		}
		
		HashMap<String, String> fields = new HashMap<String, String>();
		ArrayList<String> keys = extras.getStringArrayList("fields");
		ArrayList<String> values = extras.getStringArrayList("values");
		// Pairs by index: fields [a, b] and values [1, 2] give a=1 and b=2, and a repeated key
		// keeps its last value.
		for (int i=0; i<keys.size(); i++) {
			fields.put(keys.get(i), values.get(i));
		}

		// Keep retrying until the server can be reached.
		HttpResponseInfo response = null;
		while(true) {
			JSONObject json;
			try {
				response = Util.httpsPost(Util.SERVER_BASE_URL + extras.getString("endpoint"),
						fields, null, null);
				json = (JSONObject) new JSONTokener(response.text).nextValue();
				// A success false reply is only logged, not retried.
				if (!json.getBoolean("success")) {
					Log.e("ServerPoster", "Got error response from server when posting to endpoint "
							+ extras.getString("endpoint") + ": " + response.text);
				}
				return;
			} catch (IOException e) {
				Log.d("ServerPoster", "Got IOException when trying to connect to our server.");
				Util.sleep(5000);
			} catch (JSONException e) {
				Log.e("ServerPoster", "Got JSONException when trying to point to endpoint"
						+ extras.getString("endpoint") + ": '" + response.text + "'", e);
				return;
			}
		}
	}
}
