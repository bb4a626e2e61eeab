/*
 * Tests the full path of a snooze. A signed-in MainActivity connects, and an ALARM alert is set
 * through the AlertsBackgroundTest helpers. Its scheduled alarm is then fired, and the started
 * intent flagged handle_alarm is handed to MainActivity with newIntent. Tapping the snooze button
 * must then reach AppHost.voice.snoozed with the alert's token and a JSON body holding "trigger".
 */
package com.quatevio.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Snoozing an alarm, in a process of its own: the alarms API is the voice-service stand-in's. */
@RunWith(RobolectricTestRunner.class)
public class SnoozeTest {
    @Test
    public void snoozeFromTheAlarmGoesToTheAlarmsApi() throws Exception {
        AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        // Exact alarms must be allowed, or the alert's alarm could not be scheduled and fired
        // below.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);
        AppHost.signIn();
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        assertTrue(AppHost.waitFor(() -> AppHost.voice.directivesStreamOpen() && a.avsInterface != null && a.avsInterface.connected, 20000));
        AlertsBackgroundTest.setAlert("tok-snooze", "ALARM");
        // Waits until the alert was acknowledged, so alertId finds its stored row.
        assertTrue(AppHost.waitFor(() -> AlertsBackgroundTest.sent("SetAlertSucceeded", "tok-snooze"), 10000));
        int id = AlertsBackgroundTest.alertId("tok-snooze");
        shadowOf(AlertsBackgroundTest.alarms()).fireAlarm(AlertsBackgroundTest.alarmFor("ultimatealexa://alerts/show/" + id));
        assertTrue(AppHost.waitFor(() -> {
            // peek leaves the intent queued, so the getNextStartedActivity below hands the same
            // intent to newIntent.
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && started.getBooleanExtra("handle_alarm", false);
        }, 10000));
        main.newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(AppHost.waitFor(() -> a.alarmActive, 10000));

        a.findViewById(R.id.main_snooze_button).performClick();
        assertTrue(AppHost.waitFor(() -> !AppHost.voice.snoozed.isEmpty(), 10000));
        // Each snoozed entry is a pair: the alert token first, then the JSON body.
        assertEquals("tok-snooze", AppHost.voice.snoozed.get(0)[0]);
        assertTrue(new JSONObject(AppHost.voice.snoozed.get(0)[1]).has("trigger"));
    }
}
