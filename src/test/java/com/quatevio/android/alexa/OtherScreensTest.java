/*
 * Robolectric tests that build the app's smaller screens one at a time, click their controls and
 * check what follows. Depending on the screen, a test checks the text shown, the next started
 * activity, a broadcast sent, the result code or whether the screen finishes. setUp starts the app
 * host before each test, and tests named alertsList first get a fresh process so their alert store
 * starts empty. Tests that need the voice service sign in, allow the microphone and wait for the
 * directives stream before they push directives. They then read back the events the app sent after
 * a counted point.
 */
package com.quatevio.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;
import standin.VoiceService;

/**
 * LazyLoad.ON lets Robolectric defer creating the Application until it is first asked for; setUp
 * asks for it right after AppHost.start.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OtherScreensTest {
    /**
     * Read in setUp after AppHost.start, so it is the application the host started for this test.
     */
    private Application app;
    /**
     * Gives setUp the running test's method name, which decides whether the test gets a fresh
     * process.
     */
    @Rule
    public TestName test = new TestName();

    @Before
    public void setUp() throws Exception {
        // Matches on a prefix of the method name, so a new alerts test must keep the alertsList
        // prefix to start with no stored alerts.
        if (test.getMethodName().startsWith("alertsList")) {
            AppHost.freshProcess(); // a new install: its own database, with no alerts from earlier runs
        }
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Casts the view to TextView and copies its text; a missing id gives null and then a
     * NullPointerException on getText.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Scans every broadcast Robolectric recorded for the application and matches on the action
     * only; extras are ignored.
     */
    private boolean broadcastSent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tipShowsTheTipOfItsNotificationAndOkClosesIt() throws Exception {
        // The notif_id extra picks the tip; access_calendar must be a key of
        // NotifInfoList._notifInfo, whose title and text the screen shows.
        Tip tip = Robolectric.buildActivity(Tip.class,
                new Intent(app, Tip.class).putExtra("notif_id", "access_calendar")).setup().get();
        NotifInfo info = NotifInfoList._notifInfo.get("access_calendar");
        assertEquals(info._tipTitle, text(tip, R.id.tip_title));
        // startsWith rather than equals, so the content may carry more text after the tip text.
        assertTrue(text(tip, R.id.tip_content).startsWith(info._tipText));
        tip.findViewById(R.id.tip_ok_button).performClick();
        // Unlike the other buttons, closing is waited for, with a 15000 limit, rather than checked
        // at once.
        assertTrue(AppHost.waitWhileTimePasses(tip::isFinishing, 15000));
    }

    @Test
    public void tipSettingsButtonOpensTheAlexaAppsStorePageForASignedInUser() throws Exception {
        AppHost.signIn();
        // Signing in starts screens of its own; draining the queue makes the next
        // getNextStartedActivity return the one the tip's button starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Drops the screens that signing in started.
        }
        Tip tip = Robolectric.buildActivity(Tip.class,
                new Intent(app, Tip.class).putExtra("notif_id", "access_calendar")).setup().get();
        View settings = tip.findViewById(R.id.tip_extra_button);
        // The extra button must be visible because the user is signed in.
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        // The button must open the store page by a market: URI, and the tip must close itself
        // right after.
        assertEquals("market://details?id=com.amazon.dee.app", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(tip.isFinishing());
    }

    @Test
    public void thingsToTryFillsInTheWakeWordAndGetStartedLeadsToSignIn() throws Exception {
        ThingsToTry ttt = Robolectric.buildActivity(ThingsToTry.class).setup().get();
        // Each of the three texts must hold this displayed wake word and no leftover [wake_word]
        // placeholder.
        String wakeWord = Util.getCurrentWakeWordDisplay(ttt);
        for (int id : new int[] {R.id.ttt_how_to_wake_up, R.id.ttt_1, R.id.ttt_2}) {
            assertFalse(text(ttt, id).contains("[wake_word]"));
            assertTrue(text(ttt, id).contains(wakeWord));
        }
        ttt.findViewById(R.id.ttt_get_started).performClick();
        // A one-element array lets the lambda hand back the intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // Polls the screen's started activities until one appears, with a 15000 limit, and keeps
        // that intent for the check below.
        assertTrue(AppHost.waitWhileTimePasses(() -> (next[0] = shadowOf(ttt).getNextStartedActivity()) != null, 15000));
        assertEquals(AlexaLogin2.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void whatsNewShowsTheReleaseNotes() {
        WhatsNew screen = Robolectric.buildActivity(WhatsNew.class).setup().get();
        WebView notes = screen.findViewById(R.id.whats_new_text);
        // The notes are read from the data last passed to loadDataWithBaseURL, not from a rendered
        // page.
        String shown = shadowOf(notes).getLastLoadDataWithBaseURL().data;
        // Only the first 12 characters of the details string are compared; the string must have at
        // least 12, or substring throws.
        assertTrue(shown.contains(screen.getString(R.string.whats_new_details).substring(0, 12)));
    }

    @Test
    public void exitDialogStopsOrKeepsListening() throws Exception {
        ExitDialog keep = Robolectric.buildActivity(ExitDialog.class).setup().get();
        // Keep listening must close the dialog at once and send no shutdown broadcast.
        keep.findViewById(R.id.exit_keep_listening).performClick();
        assertTrue(keep.isFinishing());
        assertFalse(broadcastSent("com.quatevio.android.alexa.shutdown"));

        // A second dialog is built for stop; its broadcast is checked at once, but its close is
        // waited for, with a 5000 limit.
        ExitDialog stop = Robolectric.buildActivity(ExitDialog.class).setup().get();
        stop.findViewById(R.id.exit_stop_listening).performClick();
        assertTrue(broadcastSent("com.quatevio.android.alexa.shutdown"));
        assertTrue(AppHost.waitFor(stop::isFinishing, 5000));
    }

    @Test
    public void exitDialogStoresDontShowAgain() {
        ExitDialog dialog = Robolectric.buildActivity(ExitDialog.class).setup().get();
        ((CheckBox) dialog.findViewById(R.id.exit_dont_show_again)).performClick();
        assertTrue(AppHost.prefs().getBoolean("dont_show_exit_dialog", false));
    }

    @Test
    public void messageScreensShowTheirTextAndCloseOnTap() {
        // SettingChangeMessage takes its text from Intent.EXTRA_TEXT and closes when its wrapper
        // is tapped.
        SettingChangeMessage change = Robolectric.buildActivity(SettingChangeMessage.class,
                new Intent(app, SettingChangeMessage.class).putExtra(Intent.EXTRA_TEXT, "Setting changed")).setup().get();
        assertEquals("Setting changed", text(change, R.id.settings_change_message));
        change.findViewById(R.id.settings_change_wrapper).performClick();
        assertTrue(change.isFinishing());

        // Message takes a plain "text" extra and closes on its button.
        Message message = Robolectric.buildActivity(Message.class,
                new Intent(app, Message.class).putExtra("text", "Hello there")).setup().get();
        assertEquals("Hello there", text(message, R.id.message_message));
        message.findViewById(R.id.message_button).performClick();
        assertTrue(message.isFinishing());
    }

    @Test
    public void screensGivenNothingToShowCloseAtOnce() {
        // With no extra, or with a notif_id that has no entry, each screen must already be
        // finishing when setup returns.
        assertTrue(Robolectric.buildActivity(Tip.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(Tip.class,
                new Intent(app, Tip.class).putExtra("notif_id", "no_such_tip")).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(Message.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(SettingChangeMessage.class).setup().get().isFinishing());
    }

    @Test
    public void uploadLogPostsTheLogAndShowsTheFileNumberOrTheFailure() throws Exception {
        UploadLog screen = Robolectric.buildActivity(UploadLog.class).setup().get();
        // The last post for handle_log.plp before the click; assertNotSame below proves the click
        // made a new one, even if an earlier test posted.
        standin.AppServer.Post before = AppHost.server.last("handle_log.plp");
        screen.findViewById(R.id.upload_log_upload_button).performClick();
        // A hidden upload button marks success here; in the refused case below it stays visible.
        assertTrue(AppHost.waitFor(() -> screen.uploadButton.getVisibility() == View.GONE, 15000));
        assertNotSame(before, AppHost.server.last("handle_log.plp"));
        JSONObject log = new JSONObject(AppHost.server.last("handle_log.plp").log);
        // The posted log is JSON and must have all three sections: log_info, prefs_info and
        // log_data.
        assertTrue(log.has("log_info") && log.has("prefs_info") && log.has("log_data"));
        // On success the message is upload_log_msg_2, a space and one or more digits; the string
        // is used as a regex, so regex characters in it would change the match.
        assertTrue(text(screen, R.id.upload_log_msg).matches(screen.getString(R.string.upload_log_msg_2) + " \\d+"));
        // refuseLogs makes the server reject logs; finally resets it so a failed assertion does
        // not leave later tests with a refusing server.
        AppHost.server.refuseLogs = true;
        try {
            UploadLog refused = Robolectric.buildActivity(UploadLog.class).setup().get();
            refused.findViewById(R.id.upload_log_upload_button).performClick();
            String failure = refused.getString(R.string.upload_log_failure);
            // Waits, with a 15000 limit, for the failure text; the upload button must then still
            // be visible.
            assertTrue(AppHost.waitFor(() -> text(refused, R.id.upload_log_msg).equals(failure), 15000));
            assertEquals(View.VISIBLE, refused.uploadButton.getVisibility());
        } finally {
            AppHost.server.refuseLogs = false;
        }
    }

    /** Signs in and starts the app as the user does, with the microphone allowed. */
    private void startSignedIn() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        AppHost.signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits, with a 15000 limit, until the voice service reports its directives stream open;
        // tests that push directives rely on this.
        assertTrue(AppHost.waitFor(() -> AppHost.voice.directivesStreamOpen(), 15000));
    }

    @Test
    public void alertsListShowsTheStoredAlertsOrTheEmptyView() throws Exception {
        // Notifications and exact alarms are allowed before the alert is pushed, so the alert is
        // not blocked on these permissions.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        startSignedIn();
        // After the fresh process there are no stored alerts, so the empty view must be visible.
        AlertsList empty = Robolectric.buildActivity(AlertsList.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.alerts_list_no_items).getVisibility());

        // A TIMER alert with a token, an ISO 8601 scheduled time with offset, and the label tea.
        JSONObject payload = new JSONObject().put("token", "t-1").put("type", "TIMER")
                .put("scheduledTime", "2031-03-04T10:00:00+0000").put("label", "tea");
        // The event count before the push lets hasEvent look only at events sent after it.
        int sent = AppHost.voice.events.size();
        AppHost.voice.pushDirective(VoiceService.directive("Alerts", "SetAlert", payload), null, null);
        assertTrue(AppHost.waitFor(() -> hasEvent("SetAlertSucceeded", sent), 15000));

        // A new screen is built after the alert succeeded, and it must now hide the empty view.
        AlertsList list = Robolectric.buildActivity(AlertsList.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.alerts_list_no_items).getVisibility());
        TableLayout table = list.findViewById(R.id.alerts_list_table);
        // The new alert is expected in the table's last child.
        TableRow row = (TableRow) table.getChildAt(table.getChildCount() - 1);
        assertEquals(list.getString(R.string.timer), ((TextView) row.findViewById(R.id.alerts_list_type_column)).getText().toString());
        String time = ((TextView) row.findViewById(R.id.alerts_list_time_column)).getText().toString();
        // Only a date string, made with the device's locale date format from a fixed instant, is
        // looked for in the time column; contains lets the column carry more text around it.
        assertTrue(time.contains(android.text.format.DateFormat.getDateFormat(list).format(new java.util.Date(1930384800000L))));
        assertEquals("tea", ((TextView) row.findViewById(R.id.alerts_list_name_column)).getText().toString());
    }

    /** Whether the voice service got the event after the first `from` events. */
    private static boolean hasEvent(String name, int from) {
        // Starts at index from, so earlier events are ignored; when from is at or past the size
        // the loop does not run and the result is false.
        for (int i = from; i < AppHost.voice.events.size(); i++) {
            if (AppHost.voice.events.get(i).name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backgroundListenRunsOneRequestThenFinishes() throws Exception {
        AppHost.signIn();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The microphone level is raised for the command and set back to 0 below before the
        // capture is stopped.
        AppHost.micLevel = 12000;
        // Both extras are set, as for a start from the button.
        Intent command = new Intent(app, BackgroundListen.class).putExtra("listen_for_command", true)
                .putExtra("from_button", true);
        BackgroundListen screen = Robolectric.buildActivity(BackgroundListen.class, command).setup().get();
        // The running AvsService, whose alexaState the test polls.
        AvsService service = AppHost.service(AvsService.class);
        // The capture is stopped only once the service is listening for a command.
        assertTrue(AppHost.waitWhileTimePasses(() -> service.alexaState == AvsService.ALEXA_LISTENING_COMMAND, 20000));
        // The voice service ends the capture, as it does when the user stops speaking.
        AppHost.micLevel = 0;
        int sent = AppHost.voice.events.size();
        AppHost.voice.pushDirective(VoiceService.directive("SpeechRecognizer", "StopCapture", new JSONObject()), null, null);
        // After the stop the app must send a Recognize event, and the screen must then finish
        // without any click.
        assertTrue(AppHost.waitWhileTimePasses(() -> hasEvent("Recognize", sent), 20000));
        assertTrue(AppHost.waitWhileTimePasses(screen::isFinishing, 20000));
    }

    @Test
    public void bixbyHelpShowsTheServiceStateAndOpensAccessibilitySettings() throws Exception {
        // The controller is kept so the screen can be paused and resumed once the setting changes.
        ActivityController<BixbyHelp> controller = Robolectric.buildActivity(BixbyHelp.class).setup();
        BixbyHelp help = controller.get();
        // Before the accessibility service is enabled, the action label must read turn_on.
        assertEquals(help.getString(R.string.turn_on), text(help, R.id.bixby_help_enable_accessibility_action));
        help.findViewById(R.id.bixby_help_enable_accessibility).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(help).getNextStartedActivity().getAction());

        // Lists BixbyInterceptor as the only enabled accessibility service, in the ComponentName
        // flat form the setting holds.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, BixbyInterceptor.class).flattenToString());
        // The test expects the label to show completed only after this pause and resume.
        controller.pause().resume();
        assertEquals(help.getString(R.string.completed), text(help, R.id.bixby_help_enable_accessibility_action));
    }

    @Test
    public void defaultAssistantInfoCancelsOrLeadsToTheVoiceInputSettings() throws Exception {
        DefaultAssistantInfo cancel = Robolectric.buildActivity(DefaultAssistantInfo.class).setup().get();
        // Cancel must finish the screen with RESULT_CANCELED.
        cancel.findViewById(R.id.assistant_info_cancel).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());

        // The info screen is reached from the settings, through the is_default_assistant
        // preference.
        PrefsActivity prefs = SettingsTest.openSettings().get();
        PrefsFragment fragment = (PrefsFragment) prefs.currentFragment;
        // Calls the preference's change listener directly with true, as a switch-on would hand it.
        fragment.findPreference("is_default_assistant").getOnPreferenceChangeListener()
                .onPreferenceChange(fragment.findPreference("is_default_assistant"), true);
        // The settings start DefaultAssistantInfo for a result; the same intent builds the screen,
        // so it sees what the settings sent.
        Intent asked = shadowOf(prefs).getNextStartedActivityForResult().intent;
        assertEquals(DefaultAssistantInfo.class.getName(), asked.getComponent().getClassName());
        DefaultAssistantInfo info = Robolectric.buildActivity(DefaultAssistantInfo.class, asked).setup().get();
        assertEquals(info.getString(R.string.set_to_default), text(info, R.id.assistant_info_set_as_default));
        info.findViewById(R.id.assistant_info_set_as_default).performClick();
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // Hands RESULT_OK back to the settings, which must then open the system voice input
        // settings.
        shadowOf(prefs).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(Settings.ACTION_VOICE_INPUT_SETTINGS, shadowOf(prefs).getNextStartedActivity().getAction());
    }
}
