package com.quatevio.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.android.billingclient.api.BillingClient;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import standin.VoiceService;

/** Alerts, tip notifications, the widget, the receivers and the background jobs. */
@RunWith(RobolectricTestRunner.class)
public class AlertsBackgroundTest {
    /**
     * The current test's Application, read again in setUp because Robolectric gives each test a
     * new one; AppHost.start sees that change and ends the earlier test's services.
     */
    private Application app;

    /**
     * AppHost.start must come first: it writes the endpoints into prefs and points
     * Util.SERVER_BASE_URL at the server. Clearing test purchases keeps a Pro purchase added by
     * pro() in one test from carrying over to the next.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        BillingClient.clearTestPurchases();
    }

    @Test
    public void timerIsStoredArmedShownAndDismissed() throws Exception {
        connect();
        AppHost.prefs().edit().putString("alexa_timer_ringtone", "content://settings/system/notification_sound").commit();
        setAlert("tok-timer", "TIMER");
        assertTrue(AppHost.waitFor(() -> sent("SetAlertSucceeded", "tok-timer"), 10000));
        // The row's _id, which also ends the data URI of the alert's show alarm.
        int id = alertId("tok-timer");
        ScheduledAlarm alarm = alarmFor("ultimatealexa://alerts/show/" + id);
        assertNotNull(alarm);

        // Firing the alarm sends its PendingIntent; the app answers with the notification at the
        // alert's id plus two and a playing AlertAudioPlayer for that id.
        shadowOf(alarms()).fireAlarm(alarm);
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertTrue(AppHost.waitFor(() -> shadowOf(nm).getNotification(id + 2) != null, 10000));
        assertTrue(AlertAudioPlayer.getInstance(app, id).playing);
        // AlertStarted waits until AvsService is ready (its wake word detector initialized).
        assertTrue(AppHost.waitFor(() -> sent("AlertStarted", "tok-timer"), 45000));

        // Sending the deleteIntent acts as a swipe of the notification: the app then sends
        // AlertStopped, deletes the row, removes the notification and stops the player.
        shadowOf(nm).getNotification(id + 2).deleteIntent.send();
        assertTrue(AppHost.waitFor(() -> sent("AlertStopped", "tok-timer"), 10000));
        assertEquals(0, alertId("tok-timer"));
        assertNull(shadowOf(nm).getNotification(id + 2));
        assertFalse(AlertAudioPlayer.getInstance(app, id).playing);
    }

    @Test
    public void alarmStartsMainActivityAndBootRearmsEverything() throws Exception {
        connect();
        setAlert("tok-alarm", "ALARM");
        assertTrue(AppHost.waitFor(() -> sent("SetAlertSucceeded", "tok-alarm"), 10000));
        int id = alertId("tok-alarm");
        shadowOf(alarms()).fireAlarm(alarmFor("ultimatealexa://alerts/show/" + id));
        // peekNextStartedActivity leaves the Intent in place, so getNextStartedActivity below
        // reads the same one.
        assertTrue(AppHost.waitFor(() -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && started.getBooleanExtra("handle_alarm", false);
        }, 10000));
        assertEquals(id, shadowOf(app).getNextStartedActivity().getIntExtra("alert_id", 0));

        // A reboot clears every alarm and job; BootupHandler sets them again.
        for (ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
            alarms().cancel(a.operation);
        }
        app.getSystemService(JobScheduler.class).cancelAll();
        new BootupHandler().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // After the boot broadcast, the background job is pending again and the Notifier alarm is
        // set.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(BackgroundJobService.BACKGROUND_JOB_ID));
        assertNotNull(alarmFor(Notifier.class.getName()));
        // Firing the cleanup alarm is what sets the stored alert's show alarm again.
        shadowOf(alarms()).fireAlarm(alarmFor("ultimatealexa://alerts/cleanup"));
        assertTrue(AppHost.waitFor(() -> alarmFor("ultimatealexa://alerts/show/" + id) != null, 10000));
    }

    @Test
    public void deleteAlertAndDeleteAlertsRemoveStoredAlerts() throws Exception {
        connect();
        for (String token : new String[]{"tok-d1", "tok-d2", "tok-d3", "tok-d4"}) {
            setAlert(token, "REMINDER");
        }
        // The test relies on directives being handled in the order pushed: once tok-d4 has a row,
        // the earlier three have rows as well.
        assertTrue(AppHost.waitFor(() -> alertId("tok-d4") > 0, 10000));
        int first = alertId("tok-d1");
        AppHost.voice.pushDirective(VoiceService.directive("Alerts", "DeleteAlert", new JSONObject().put("token", "tok-d1")), null, null);
        assertTrue(AppHost.waitFor(() -> alertId("tok-d1") == 0 && sent("DeleteAlertSucceeded", "tok-d1"), 10000));
        // Deleting the alert cancels its show alarm as well.
        assertNull(alarmFor("ultimatealexa://alerts/show/" + first));
        AppHost.voice.pushDirective(VoiceService.directive("Alerts", "DeleteAlerts",
                new JSONObject().put("tokens", new JSONArray().put("tok-d2").put("tok-d3"))), null, null);
        // DeleteAlertsSucceeded is matched on tok-d3 because sent() finds a token anywhere in the
        // event's metadata.
        assertTrue(AppHost.waitFor(() -> alertId("tok-d2") == 0 && alertId("tok-d3") == 0
                && sent("DeleteAlertsSucceeded", "tok-d3"), 10000));
        // A token that only ends in a stored alert's id still removes that alert.
        AppHost.voice.pushDirective(VoiceService.directive("Alerts", "DeleteAlert", new JSONObject().put("token", "old#tok-d4")), null, null);
        assertTrue(AppHost.waitFor(() -> alertId("tok-d4") == 0, 10000));
    }

    @Test
    public void setAlertInThePastOrWithoutExactAlarmsIsNotArmed() throws Exception {
        connect();
        // -3600000 ms puts the alert one hour in the past: it is stored, but no show alarm is set.
        setAlert("tok-past", "TIMER", -3600000);
        assertTrue(AppHost.waitFor(() -> alertId("tok-past") > 0, 10000));
        assertNull(alarmFor("ultimatealexa://alerts/show/" + alertId("tok-past")));
        // With exact alarms refused, SetAlert fails and no row is kept.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        setAlert("tok-noexact", "TIMER");
        assertTrue(AppHost.waitFor(() -> sent("SetAlertFailed", "tok-noexact"), 10000));
        assertEquals(0, alertId("tok-noexact"));
        assertFalse(sent("SetAlertSucceeded", "tok-past"));
    }

    @Test
    public void notifierPostsNothingWhenTipsAreOffOrTooSoon() throws Exception {
        AppHost.pro();
        AppHost.prefs().edit().putString("notification_order", "news_weather;shopping")
                .putBoolean("show_tip_notifications", false).putLong("last_notification_time", System.currentTimeMillis() - 8 * 86400000L).commit();
        Util.init(app);
        Intent tip = new Intent(app, Notifier.class).setAction(Intent.ACTION_VIEW);
        // With tips switched off, nothing is posted, yet the next try is still scheduled.
        new Notifier().onReceive(app, tip);
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertNull(shadowOf(nm).getNotification(Notifier.NOTIF_ID));
        assertNotNull(alarmFor(Notifier.class.getName()));
        AppHost.prefs().edit().putBoolean("show_tip_notifications", true).commit();
        new Notifier().onReceive(app, tip);
        assertNull(shadowOf(nm).getNotification(Notifier.NOTIF_ID));
        // An order with no tip that can be shown ends the run and sets the next try.
        AppHost.prefs().edit().putString("notification_order", "no_such_tip")
                .putLong("last_notification_time", System.currentTimeMillis() - 8 * 86400000L).commit();
        // The receiver runs on its own daemon thread with a ten-second join. If it hangs, isAlive
        // fails the test instead of blocking the whole run.
        Thread receiver = new Thread(() -> new Notifier().onReceive(app, tip));
        receiver.setDaemon(true);
        receiver.start();
        receiver.join(10000);
        assertFalse(receiver.isAlive());
        assertNull(shadowOf(nm).getNotification(Notifier.NOTIF_ID));
        assertNotNull(alarmFor(Notifier.class.getName()));
    }

    @Test
    public void notifierPostsTheNextTipAtItsTime() throws Exception {
        AppHost.pro();
        AppHost.prefs().edit().putString("notification_order", "news_weather;shopping")
                .putLong("last_notification_time", System.currentTimeMillis() - 8 * 86400000L).commit();
        Util.init(app);
        // Sets the Notifier alarm; its saved Intent is then delivered to onReceive directly rather
        // than fired.
        Notifier.scheduleNextNotification(app);
        ScheduledAlarm alarm = alarmFor(Notifier.class.getName());
        new Notifier().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        Notification tip = shadowOf(nm).getNotification(Notifier.NOTIF_ID);
        // The first entry of notification_order, news_weather, is the tip posted.
        assertEquals(app.getString(R.string.news_weather), tip.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The call with the debug extra posts the next entry, shopping, right after the first, and
        // records it as last_notification_id.
        new Notifier().onReceive(app, new Intent(app, Notifier.class).setAction(Intent.ACTION_VIEW).putExtra("debug", true));
        assertEquals("shopping", AppHost.prefs().getString("last_notification_id", ""));
        assertEquals(app.getString(R.string.shopping), shadowOf(nm).getNotification(Notifier.NOTIF_ID)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void widgetShowsListeningStateAndTapStartsTheApp() throws Exception {
        Util.init(app);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget runs the widget's update and returns the view it built.
        int widget = shadowOf(manager).createWidget(Widget.class, R.layout.widget);
        View view = shadowOf(manager).getViewFor(widget);
        assertEquals(app.getString(R.string.voice_command), ((TextView) view.findViewById(R.id.widget_text_small)).getText().toString());
        // Without background listening, a tap starts MainActivity.
        view.findViewById(R.id.widget_root).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AppHost.prefs().edit().putBoolean("stay_in_background", true).commit();
        // The static flag is set directly and reset in finally, so later tests never see the app
        // as listening.
        AvsService._isListeningForWakeWord = true;
        try {
            new Widget().onUpdate(app, manager, new int[]{widget});
        } finally {
            AvsService._isListeningForWakeWord = false;
        }
        view = shadowOf(manager).getViewFor(widget);
        assertTrue(((TextView) view.findViewById(R.id.widget_text_small)).getText().toString()
                .contains(Util.getCurrentWakeWordDisplay(app)));
        // With stay_in_background on and the wake word being listened for, the tap opens
        // BackgroundListen instead.
        view.findViewById(R.id.widget_root).performClick();
        assertEquals(BackgroundListen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void powerStateKeepsTheScreenOnWhileCharging() throws Exception {
        AppHost.prefs().edit().putInt("screen_dim_when_idle", 1).commit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity a = connect();
        // The power broadcasts are sent only once avsState reaches 3 or 4.
        assertTrue(AppHost.waitFor(() -> a.avsState == 3 || a.avsState == 4, 45000));
        // Unplugging clears FLAG_KEEP_SCREEN_ON on MainActivity's window; plugging in sets it
        // again.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertTrue(AppHost.waitFor(() -> !screenKeptOn(a), 5000));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(AppHost.waitFor(() -> screenKeptOn(a), 5000));
    }

    @Test
    public void installReferrerIsStoredAndPostedByServerPoster() throws Exception {
        AppHost.prefs().edit().putLong("device_id", 7).commit();
        // The referrer is stored at once. The post to update_referrer.plp comes later and carries
        // it, with device_id sent as the string "7".
        new InstallReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=tests"));
        assertEquals("utm_source=tests", AppHost.prefs().getString("referrer_data", ""));
        assertTrue(AppHost.waitFor(() -> AppHost.server.last("update_referrer.plp") != null, 10000));
        assertEquals("utm_source=tests", AppHost.server.last("update_referrer.plp").fields.get("referrer_data"));
        assertEquals("7", AppHost.server.last("update_referrer.plp").fields.get("device_id"));
    }

    @Test
    public void backgroundJobSyncsAndFinishes() throws Exception {
        AppHost.signIn();
        BackgroundJobService job = AppHost.service(BackgroundJobService.class);
        // true from onStartJob means the work goes on asynchronously; the wait ends once the job
        // reports itself finished.
        assertTrue(job.onStartJob(null));
        assertTrue(AppHost.waitFor(() -> shadowOf(job).getIsJobFinished(), 50000));
        assertTrue(job.ready);
        // The finished job leaves its next run pending.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(BackgroundJobService.BACKGROUND_JOB_ID));
    }

    @Test
    public void pingStoresTheSettingsOfTheReply() throws Exception {
        // The server is started once and shared by every test, so these reply settings are removed
        // in finally.
        AppHost.server.pingSettings.put("show_top_ad", false).put("sub_sku", "pro_monthly");
        try {
            Util.pingServer(app);
            assertTrue(AppHost.waitFor(() -> AppHost.prefs().getString("pro_sub_sku", "").equals("pro_monthly"), 10000));
            assertFalse(AppHost.prefs().getBoolean("show_top_ad", true));
        } finally {
            AppHost.server.pingSettings.remove("show_top_ad");
            AppHost.server.pingSettings.remove("sub_sku");
        }
    }

    @Test
    public void firstRunRegistersWithTheServer() throws Exception {
        // AppHost delivers started services only while it waits, so ServerRegistration's
        // onStartCommand runs inside waitFor.
        app.startService(new Intent(app, ServerRegistration.class));
        assertTrue(AppHost.waitFor(() -> AppHost.prefs().getLong("device_id", 0) > 0, 25000));
        assertTrue(AppHost.prefs().getLong("install_id", 0) > 0);
    }

    @Test
    public void listedErrorUploadsTheLog() throws Exception {
        Util.init(app);
        // The config lists error names separated by "; ". With the second name listed, the logged
        // notification_order error triggers a log upload to handle_log.plp.
        Util._fbRemoteConfig.publish("errors_for_auto_upload", "Something Else; Notification Order Missing");
        AppHost.pro();
        new Notifier().onReceive(app, new Intent(app, Notifier.class).setAction(Intent.ACTION_VIEW));
        assertTrue(AppHost.waitFor(() -> AppHost.server.last("handle_log.plp") != null, 10000));
        assertTrue(AppHost.server.last("handle_log.plp").log.contains("Notification order is not present"));
    }

    @Test
    public void logUploadsStopAtTenADay() throws Exception {
        Util.init(app);
        Util._fbRemoteConfig.publish("errors_for_auto_upload", "Notification Order Missing");
        AppHost.pro();
        // Ten uploads are already recorded for today, in the same getDateInstance format, so this
        // upload must be refused.
        AppHost.prefs().edit().remove("notification_order").putInt("num_uploads", 10).putString("last_log_upload_date",
                java.text.DateFormat.getDateInstance().format(new Date(System.currentTimeMillis()))).commit();
        new Notifier().onReceive(app, new Intent(app, Notifier.class).setAction(Intent.ACTION_VIEW));
        int before = AppHost.server.posts.size();
        // The refusal shows only as a log_data row. The post count and num_uploads stay as they
        // were.
        assertTrue(AppHost.waitFor(() -> android.database.DatabaseUtils.queryNumEntries(Util.db(), "log_data", "message=?",
                new String[]{"Reached the maximum number of log uploads for today."}) > 0, 10000));
        assertEquals(before, AppHost.server.posts.size());
        assertEquals(10, AppHost.prefs().getInt("num_uploads", 0));
    }

    /** Signs in and opens MainActivity on a device whose user allowed exact alarms, notifications and the microphone. */
    private static MainActivity connect() throws Exception {
        // Exact alarms are allowed again here because
        // setAlertInThePastOrWithoutExactAlarmsIsNotArmed switches them off.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.RECORD_AUDIO);
        AppHost.signIn();
        // Streams counted before MainActivity opens, so the wait needs a new stream from this
        // activity rather than one left by sign-in.
        int streams = AppHost.voice.directivesTokens.size();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> AppHost.voice.directivesTokens.size() > streams && AppHost.voice.directivesStreamOpen(), 15000));
        return a;
    }

    static void setAlert(String token, String type) throws Exception {
        // Alerts default to one hour ahead, 3600000 ms.
        setAlert(token, type, 3600000);
    }

    private static void setAlert(String token, String type, long fromNow) throws Exception {
        // The offset is written as Z, for example +0000. Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(System.currentTimeMillis() + fromNow));
        AppHost.voice.pushDirective(VoiceService.directive("Alerts", "SetAlert",
                new JSONObject().put("token", token).put("type", type).put("scheduledTime", time)), null, null);
    }

    static boolean sent(String name, String token) {
        for (VoiceService.Event e : AppHost.voice.events) {
            // The token must appear in quotes, so "tok-d4" does not match inside "old#tok-d4".
            if (e.name().equals(name) && e.metadata.toString().contains("\"" + token + "\"")) {
                return true;
            }
        }
        return false;
    }

    static int alertId(String token) {
        Cursor c = Util.db().query("alexa_alerts", new String[]{"_id"}, "token=?", new String[]{token}, null, null, null);
        try {
            // 0 stands for "no row"; tests rely on stored _id values being positive.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    static AlarmManager alarms() {
        return RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
    }

    /** The scheduled alarm whose intent has this data URI or targets this class. */
    static ScheduledAlarm alarmFor(String uriOrClass) {
        for (ScheduledAlarm a : shadowOf(alarms()).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped. Others match on their Intent's data
            // string or on the class name of its component.
            Intent i = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
            if (i != null && (uriOrClass.equals(i.getDataString())
                    || (i.getComponent() != null && uriOrClass.equals(i.getComponent().getClassName())))) {
                return a;
            }
        }
        return null;
    }

    private static boolean screenKeptOn(MainActivity a) {
        // True only while FLAG_KEEP_SCREEN_ON is set in the window's flags.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
