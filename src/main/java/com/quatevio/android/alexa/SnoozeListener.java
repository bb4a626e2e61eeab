/*
 * Runs after a fresh access token is obtained. It looks up the stored token of one local alarm,
 * finds the matching alarm in the Alexa API list, and sends that alarm's trigger and assets to its
 * snooze endpoint with a PUT. The outcome is reported on the main thread: success or HTTP failure
 * through SnoozeResultRunnable, network failure through NetworkErrorNotifier2, and authorization
 * failure through AuthErrorNotifier2.
 */
package com.quatevio.android.alexa;

import android.database.Cursor;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SnoozeResultRunnable;

/** This handles functionality for snoozing an alarm.  It calls the Alexa API
 *  server to do the dirty work. **/

public final class SnoozeListener implements APIListener {

    public final AlexaUtils utils;
    public final int alarmId;

    public SnoozeListener(AlexaUtils _utils, int _alarmId) {
        utils = _utils;
        alarmId = _alarmId;
    }

    @Override
    public void onSuccess(Bundle result) {
        // The row is looked up by its local _id. If no row matches, nothing is sent or reported
        // and the cursor is just closed.
        Cursor c = Util.db().query("alexa_alerts", new String[] {
                "token", "timestamp"
        }, "_id=?", new String[] {String.valueOf(alarmId)},
                null, null, null);
        if( c.moveToFirst() ) {
            try {
                String token = c.getString(0);

                JSONArray alarmList = utils.listAlarms();
                JSONObject alarm = null;
                for( int i = 0; i < alarmList.length(); i++ ) {
                    JSONObject potentialMatch = alarmList.getJSONObject(i);
                    // Tokens match when either one contains the other, so a stored token abc
                    // matches an API token xyz-abc. The first match in list order wins.
                    if( potentialMatch.getString("alarmToken").contains(token) ||
                            token.contains(potentialMatch.getString("alarmToken"))) {
                        // This is it.
                        alarm = potentialMatch;
                        break;
                    }
                }

                // An alarm missing from the API list ends the request without posting any result.
                if( alarm == null ) {
                    Log.e("AlexaUtils", "Missing Alarm in API",
                            "Received request to snooze an alarm that was not " +
                                    "found in the API.  Token: " + token);
                    c.close();
                    return;
                }

                // Send the alarm's trigger and assets to the snooze endpoint:
                JSONObject eventData = new JSONObject().
                            put("trigger", alarm.getJSONObject("trigger")).
                            put("assets", alarm.getJSONArray("assets"));
                Log.v("AlexaUtils-Sending", eventData.toString(2));

                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"), eventData.toString());
                // The URL uses the API's alarmToken, not the locally stored one, since under the
                // substring match the two may differ.
                String url = utils.apiBaseUrl + "v1/alerts/alarms/" +
                        alarm.getString("alarmToken") + "/snooze";
                Log.v("AlexaUtils-Sending", "URL: " + url);

                // The token goes into the Authorization header as a Bearer token, as in listAlarms.
                Request request = new Request.Builder()
                        .url(url)
                        .header("Authorization", "Bearer " + utils.accessToken)
                        .put(requestBody).build();

                // execute() blocks this thread until the reply arrives. The body string is read
                // once, for logging only.
                Response response = utils.httpClient.newCall(request).execute();
                Log.v("AlexaUtils-Received", "Snooze response code: " + response.code());
                Log.v("AlexaUtils-Received", response.body().string());

                // Any 2xx status posts result code 0, and every other status posts 1.
                if( response.code() >= 200 && response.code() < 300 ) {
                    // Report the result on the main thread.
                    utils.postToMainThread(new SnoozeResultRunnable(this, (byte) 0));
                }
                else {
                    utils.postToMainThread(new SnoozeResultRunnable(this, (byte) 1));
                }
            }

            catch( IOException e ) {
                Log.d("AlexaUtils", "IOException when snoozing alarm.", e);
                utils.postToMainThread(new NetworkErrorNotifier2(this, e));
            }
            catch( JSONException e ) {
                // A JSON error is only logged, and no result reaches the main thread.
                Log.e("AlexaUtils", "Can't create snooze event",
                        "Can't create JSON for snooze.", e);
            }

        }

        // Closes the cursor when no row matched and after the request finishes. The early return
        // above closes it itself.
        c.close();
    }

    @Override
    public void onError(AuthError error) {
        // Report the error on the main thread:
        AuthErrorNotifier2 notifier2 = new AuthErrorNotifier2(this, error);
        utils.postToMainThread(notifier2);
    }
}
