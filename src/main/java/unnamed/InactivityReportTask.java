/*
 * A timer task that builds one System.UserInactivityReport event, hands it with its fresh message
 * ID to AlexaUtils.queueEvent, records the send time in preferences and then calls
 * sendInactivityReports.
 */
package unnamed;

import com.quatevio.android.alexa.AlexaUtils;
import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimerTask;

/**
 * Sends System.UserInactivityReport with the seconds since the last interaction, stores when it
 * was sent, and schedules the next one.
 */
public final class InactivityReportTask extends TimerTask {

    public final AlexaUtils utils;

    public InactivityReportTask(AlexaUtils utils) {
        this.utils = utils;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        // With no stored interaction, the default is now, so the first report gives 0 seconds.
        long lastInteraction = this.utils.preferences.getLong("alexa_last_interaction", now);
        int messageID = AvsService.nextMessageId();
        try {
            JSONObject header = new JSONObject();
            header.put("namespace", "System");
            header.put("name", "UserInactivityReport");
            header.put("messageId", Integer.toString(messageID));
            JSONObject payload = new JSONObject();
            // Integer division truncates toward zero: 90500 ms since the last interaction reports
            // 90.
            payload.put("inactiveTimeInSeconds", (now - lastInteraction) / 1000L);
            JSONObject event = new JSONObject();
            event.put("header", header);
            event.put("payload", payload);
            JSONObject eventJSON = new JSONObject();
            eventJSON.put("event", event);
            this.utils.queueEvent(eventJSON, messageID);
        } catch (JSONException e) {
            Log.e("AlexaUtils", "JSONException when generating UserInactivityReport event.", e);
        }
        // This sits outside the try, so the time is stored even when building the event threw.
        this.utils.preferences.edit().putLong("alexa_last_inactivity_report", now).apply();
        this.utils.sendInactivityReports();
    }
}
