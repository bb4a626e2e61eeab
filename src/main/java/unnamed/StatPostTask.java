/*
 * Sends one stat to the server's record_stat.plp endpoint over HTTPS, after waiting until the
 * default shared preferences hold both install_id and device_id. The run loop polls those
 * preferences once a second, builds the form parameters, posts them, and stops after any reply
 * that parses as JSON or fails to parse. Network failures are retried every second with no limit,
 * so run can block its thread indefinitely.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quatevio.android.alexa.HttpResponseInfo;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Posts a named stat with up to four optional parameters to the server. */
public final class StatPostTask implements Runnable {
  public final Context context;
  public final String statName;
  public final String param0Value;
  public final String param1Value;
  public final String param2Value;
  public final String param3Value;

  public StatPostTask(
      Context context, String statName, String param0Value, String param1Value,
      String param2Value, String param3Value) {
    this.context = context;
    this.statName = statName;
    this.param0Value = param0Value;
    this.param1Value = param1Value;
    this.param2Value = param2Value;
    this.param3Value = param3Value;
  }

  @Override
  public void run() {
    String url = Util.SERVER_BASE_URL + "record_stat.plp";
    HttpResponseInfo response = null;
    while (true) {
      // Preferences are reread on each pass so that IDs stored elsewhere during the wait are
      // picked up.
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      if (!prefs.contains("install_id") || !prefs.contains("device_id")) {
        // Wait until the install and device IDs are stored, then check again.
        Util.sleep(1000);
        continue;
      }

      HashMap<String,String> params = new HashMap<String,String>();
      // The 0 default is never used because both keys were checked above.
      params.put("device_id",
          (Long.valueOf(prefs.getLong("device_id", 0))).toString()
      );
      params.put("install_id",
          (Long.valueOf(prefs.getLong("install_id", 0))).toString()
      );
      params.put("name", statName);
      // Each optional parameter is sent only when Util.isValid accepts it; otherwise its key is
      // left out of the request.
      if (Util.isValid(param0Value)) {
        params.put("param0", param0Value);
      }
      if (Util.isValid(param1Value)) {
        params.put("param1", param1Value);
      }
      if (Util.isValid(param2Value)) {
        params.put("param2", param2Value);
      }
      if (Util.isValid(param3Value)) {
        params.put("param3", param3Value);
      }

      try {
        response = Util.httpsPost(url, params, null, null);
        JSONObject json = new JSONObject(response.text);
        if (json.getBoolean("success")) {
          Log.v("Util", "Stat " + statName + " posted to server.");
        } else {
          Log.e("Util", "Unsuccessful response to stat post. Text: " + response.text);
        }
        // A reply that parses, successful or not, ends the task without a retry.
        break;
      } catch (IOException e) {
        // Wait a bit and then retry the operation.
        Util.sleep(1000);
      } catch (JSONException e) {
        // Also reached when the reply has no boolean "success" field, since getBoolean throws
        // JSONException in that case.
        Log.e("Util", "Invalid JSON response to stat post. Text: " + response.text, e);
        break;
      }
    }
  }

}
