/*
 * Drives MainActivity under Robolectric through the screen's user-facing flows: microphone
 * permission and sign-in, ring taps through the listen, process and speak states, and cards in
 * both orientations. It also covers the player card, the drawer, alarms, back handling, both
 * exit-dialog choices and the what's-new and feedback prompts. setUp starts the app and signs in
 * through AppHost; each test then builds the activity and feeds AppHost.voice directives through
 * push. Requests the screen sends are checked by counting the voice service's recorded events.
 * Activity and AvsService change state asynchronously, so most checks poll avsState, currentLayout
 * or service fields through AppHost.waitFor, waitForEachStep or waitWhileTimePasses.
 */
package com.quatevio.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import standin.VoiceService;

/** The main screen's jobs, through MainActivity against the voice-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application, used to grant permissions and to read activities and services
     * that were started from outside the activity.
     */
    private Application app;
    /**
     * Holds the activity built by ready so tests can change its configuration, deliver new intents
     * or run it down its lifecycle. JUnit makes a new instance per test, so the field stays null
     * in tests that never call ready.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        AppHost.signIn();
    }

    /** Starts the screen with the microphone allowed and waits for the ring to be ready. */
    private MainActivity ready(int state) throws Exception {
        // The grant comes before setup, so the start does not stop at the permission request that
        // the first test answers by hand.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // Callers pass 3 when trigger phrases are off and 4 otherwise: the idle states the other
        // tests start from.
        assertTrue(AppHost.waitFor(() -> a.avsState == state, 15000));
        return a;
    }

    private static int drawable(ImageView v) {
        // Compares ring images by the resource id their drawable was created from, which the
        // R.drawable constants can match.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startAsksForMicSignsInConnectsAndWaitsForWakeWord() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no grant, the start must request RECORD_AUDIO. The test then grants it and delivers
        // the permission result itself, as the system would.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Right after the grant, and before any connection, the centre text shows the signing-in
        // string.
        assertEquals(a.getString(R.string.signing_into_alexa), a.centerText.getText().toString());
        // State 4 is the connected idle state. It comes with an open directives stream, the idle
        // ring, a visible icon and the service's recognizer at PS_OPEN.
        assertTrue(AppHost.waitFor(() -> a.avsState == 4, 15000));
        assertTrue(AppHost.voice.directivesStreamOpen());
        assertEquals(R.drawable.ring_idle, drawable(a.circleImage));
        assertEquals(View.VISIBLE, a.alexaIcon.getVisibility());
        assertEquals(AvsService.PS_OPEN, AppHost.service(AvsService.class).recognizerState);
    }

    @Test
    public void startedToListenListensOnceConnected() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The listen_for_command extra makes the screen go past idle to state 5 once connected,
        // with no tap, and show ring_listening.
        Intent listen = new Intent(app, MainActivity.class).putExtra("listen_for_command", true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, listen).setup().get();
        assertTrue(AppHost.waitFor(() -> a.avsState == 5, 15000));
        assertEquals(R.drawable.ring_listening, drawable(a.circleImage));
    }

    @Test
    public void deniedMicEndsTheScreen() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A denied result ends the screen with a toast, before avsInterface is ever set.
        a.onRequestPermissionsResult(1, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.mic_permission_essential), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(null, a.avsInterface);
    }

    @Test
    public void ringTapListensProcessesSpeaksAndReturnsToIdle() throws Exception {
        // With trigger phrases off, the idle state is 3 instead of 4, which is why ready(3) is
        // used.
        AppHost.prefs().edit().putBoolean("use_trigger_phrases", false).commit();
        MainActivity a = ready(3);
        // The mic level is raised before the tap so the capture that follows reads a nonzero
        // level.
        AppHost.micLevel = 12000;
        a.alexaBackground.performClick();
        assertTrue(AppHost.waitForEachStep(() -> a.avsState == 5, 10000));
        assertEquals(R.drawable.ring_listening, drawable(a.circleImage));
        assertEquals(R.drawable.ring_glow, drawable(a.glowImage));
        // The service hears the end of speech and stops the capture.
        assertTrue(AppHost.waitForEachStep(() -> AppHost.service(AvsService.class).task != null, 10000));
        // Once the service holds a task, StopCapture ends the capture as at the end of speech. The
        // screen then moves through 6 with processingAnimating and 7 with speakingAnimating.
        push("SpeechRecognizer", "StopCapture", new JSONObject());
        assertTrue(AppHost.waitForEachStep(() -> a.avsState == 6, 15000));
        assertTrue(a.processingAnimating);
        assertTrue(AppHost.waitForEachStep(() -> a.avsState == 7, 15000));
        assertTrue(a.speakingAnimating);
        // Speech done, the ring goes back to idle.
        assertTrue(AppHost.waitForEachStep(() -> a.avsState == 3 && drawable(a.circleImage) == R.drawable.ring_idle, 15000));
        // A tap while it listens cancels the command.
        a.alexaBackground.performClick();
        assertTrue(AppHost.waitForEachStep(() -> a.avsState == 5, 10000));
        // A second tap during state 5 returns to 3 synchronously, as the immediate assertions
        // show. The service leaves ALEXA_LISTENING_COMMAND later, so that check polls.
        a.alexaBackground.performClick();
        assertEquals(3, a.avsState);
        assertEquals(R.drawable.ring_idle, drawable(a.circleImage));
        assertTrue(AppHost.waitFor(() -> AppHost.service(AvsService.class).alexaState != AvsService.ALEXA_LISTENING_COMMAND, 5000));
    }

    @Test
    public void failedCommandShowsTheProblemAndReturnsToWakeWord() throws Exception {
        MainActivity a = ready(4);
        // Makes the next Recognize answer a System.Exception directive. The screen shows the
        // alexa_technical_problems string, not the directive's description, and then goes back to
        // 4 with the idle ring.
        AppHost.voice.queueRecognizeAnswer(VoiceService.directive("System", "Exception",
                new JSONObject().put("code", "INTERNAL_SERVICE_EXCEPTION").put("description", "Something broke")));
        a.alexaBackground.performClick();
        assertTrue(AppHost.waitForEachStep(() -> AppHost.service(AvsService.class).task != null, 10000));
        push("SpeechRecognizer", "StopCapture", new JSONObject());
        assertTrue(AppHost.waitForEachStep(() -> a.portraitMessageText.getVisibility() == View.VISIBLE, 15000));
        assertEquals(a.getString(R.string.alexa_technical_problems), a.portraitMessageText.getText().toString());
        assertTrue(AppHost.waitForEachStep(() -> a.avsState == 4 && drawable(a.circleImage) == R.drawable.ring_idle, 15000));
    }

    /** Runs the action and waits until the service has received the named event once more. */
    private static void expectEvent(String name, Runnable action) throws Exception {
        // Counting before the action keeps an event recorded earlier from satisfying the wait; the
        // event name doubles as the failure message.
        int before = count(name);
        action.run();
        assertTrue(name, AppHost.waitFor(() -> count(name) > before, 10000));
    }

    /** Lets the drawer's slide finish, as the display's frames would. */
    private static void settle(MainActivity a) {
        // Idles the main looper, steps the drawer's scroll once as a display frame would, then
        // idles again so callbacks posted by that step run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        a.drawerLayout.computeScroll();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static int count(String name) {
        // Counts every recorded event with this name; it gives 0 when none has arrived.
        int n = 0;
        for (VoiceService.Event e : AppHost.voice.events) {
            if (e.name().equals(name)) {
                n++;
            }
        }
        return n;
    }

    private static void push(String namespace, String name, JSONObject payload) throws Exception {
        // Pushes the directive with no audio attached; the Play directive below uses pushDirective
        // directly to attach mp3 bytes.
        AppHost.voice.pushDirective(VoiceService.directive(namespace, name, payload), null, null);
    }

    /** Whether a directive reaches an open directives stream. */
    private static boolean pushed() {
        // A thrown exception is the signal: the push fails once the directives stream is closed,
        // so false means the connection is gone.
        try {
            push("System", "ResetUserInactivity", new JSONObject());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void renderTemplateShowsCardsWithMicAndHomeButtons() throws Exception {
        MainActivity a = ready(4);
        // A ListTemplate1 with a title and two list items must fill the portrait table with two
        // rows, the second showing Bread on the right.
        push("TemplateRuntime", "RenderTemplate", new JSONObject().put("type", "ListTemplate1")
                .put("title", new JSONObject().put("mainTitle", "Shopping").put("subTitle", "List"))
                .put("listItems", new JSONArray().put(new JSONObject().put("leftTextField", "1.").put("rightTextField", "Milk"))
                        .put(new JSONObject().put("leftTextField", "2.").put("rightTextField", "Bread"))));
        assertTrue(AppHost.waitFor(() -> a.currentLayout == MainActivity.Layout.LIST_TEMPLATE1, 10000));
        assertEquals("Shopping", text(a, R.id.lt1_main_title_portrait));
        assertEquals("List", text(a, R.id.lt1_subtitle_portrait));
        TableLayout table = a.findViewById(R.id.lt1_table_portrait);
        assertEquals(2, table.getChildCount());
        assertEquals("Bread", ((TextView) table.getChildAt(1).findViewById(R.id.lt1_right_column)).getText().toString());

        // A WeatherTemplate replaces the list card; two forecast entries must give two forecast
        // rows, the second for Tue.
        push("TemplateRuntime", "RenderTemplate", new JSONObject().put("type", "WeatherTemplate")
                .put("title", new JSONObject().put("mainTitle", "Paris")).put("currentWeather", "21°")
                .put("description", "Sunny")
                .put("weatherForecast", new JSONArray().put(new JSONObject().put("day", "Mon").put("highTemperature", "22°").put("lowTemperature", "12°"))
                        .put(new JSONObject().put("day", "Tue").put("highTemperature", "19°").put("lowTemperature", "10°"))));
        assertTrue(AppHost.waitFor(() -> a.currentLayout == MainActivity.Layout.WEATHER_TEMPLATE, 10000));
        assertEquals("Paris", text(a, R.id.wt_main_title_portrait));
        assertEquals("21°", text(a, R.id.wt_current_temp_portrait));
        assertEquals("Sunny", text(a, R.id.wt_current_description_portrait));
        LinearLayout forecast = a.findViewById(R.id.wt_forecast_container_portrait);
        assertEquals(2, forecast.getChildCount());
        assertEquals("Tue", ((TextView) forecast.getChildAt(1).findViewById(R.id.wt_item_day_of_week)).getText().toString());
        // Turned to landscape, the card is drawn again in its landscape views.
        android.content.res.Configuration land = new android.content.res.Configuration(a.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change must redraw the weather card in its landscape views, with the
        // same title and forecast count.
        controller.configurationChange(land);
        assertEquals(View.VISIBLE, a.findViewById(R.id.wt_root_landscape).getVisibility());
        assertEquals("Paris", text(a, R.id.wt_main_title_landscape));
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.wt_forecast_container_landscape)).getChildCount());

        // mic starts a command; home leaves the card.
        a.findViewById(R.id.wt_mic_button_landscape).performClick();
        assertTrue(AppHost.waitFor(() -> a.avsState == 5, 10000));
        // A tap on the ring cancels the listen the mic button started, as in the ring test, before
        // the home button is pressed.
        a.alexaBackground.performClick();
        a.findViewById(R.id.wt_alexa_button_landscape).performClick();
        assertEquals(MainActivity.Layout.MAIN, a.currentLayout);
    }

    @Test
    public void playerInfoShowsTheTrackAndItsControlsWork() throws Exception {
        MainActivity a = ready(4);
        // A song long enough to still be playing when its card comes, however slow the machine.
        AppHost.soundsLast(600000);
        // The cid: url names the attachment passed with the directive under the content id song-1,
        // and silentMp3 supplies its bytes.
        JSONObject stream = new JSONObject().put("url", "cid:song-1").put("token", "song-1").put("offsetInMilliseconds", 0);
        AppHost.voice.pushDirective(VoiceService.directive("AudioPlayer", "Play", new JSONObject().put("playBehavior", "REPLACE_ALL")
                .put("audioItem", new JSONObject().put("audioItemId", "song-1").put("stream", stream))), VoiceService.silentMp3(), "song-1");
        // Playback puts the screen in state 7.
        assertTrue(AppHost.waitFor(() -> a.avsState == 7, 10000));
        // The card is for the item that plays: wait until its playback has started.
        assertTrue(AppHost.waitFor(() -> AppHost.voice.events.stream().anyMatch(e -> e.name().equals("PlaybackStarted")), 10000));
        // The audioItemId matches the item that plays, so the card is for the current track.
        push("TemplateRuntime", "RenderPlayerInfo", new JSONObject().put("audioItemId", "song-1").put("content", new JSONObject()
                .put("title", "Song").put("titleSubtext1", "Singer").put("provider", new JSONObject().put("name", "Radio"))));
        assertTrue(AppHost.waitWhileTimePasses(() -> a.currentLayout == MainActivity.Layout.PLAYER_INFO, 10000));
        assertEquals("Song", text(a, R.id.pt_title_portrait));
        assertEquals("Singer", text(a, R.id.pt_subtitle_1_portrait));
        assertEquals("Radio", text(a, R.id.pt_skill_name_portrait));
        // play/pause pauses the track, then plays it again; next and prev reach the service.
        expectEvent("PauseCommandIssued", () -> a.findViewById(R.id.pt_play_pause_button_portrait).performClick());
        assertTrue(AppHost.waitFor(() -> a.avsState != 7, 10000));
        expectEvent("PlayCommandIssued", () -> a.findViewById(R.id.pt_play_pause_button_portrait).performClick());
        expectEvent("NextCommandIssued", () -> a.findViewById(R.id.pt_next_button_portrait).performClick());
        expectEvent("PreviousCommandIssued", () -> a.findViewById(R.id.pt_prev_button_portrait).performClick());
    }

    private View drawerItem(MainActivity a, String id) {
        // Drawer entries are found by their view tag, such as help or exit.
        return a.leftDrawer.findViewWithTag(id);
    }

    @Test
    public void drawerItemsDoTheirJobs() throws Exception {
        MainActivity a = ready(4);
        a.findViewById(R.id.main_menu_button).performClick();
        // The drawer slides open over time, so isDrawerOpen is checked only after settle.
        settle(a);
        assertTrue(a.drawerLayout.isDrawerOpen(a.leftDrawer));
        drawerItem(a, "help").performClick();
        Intent helpIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), helpIntent.getComponent().getClassName());
        // The started intent is turned into a real HelpActivity so its FAQ button can be clicked;
        // that must open the help page with lang=en.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, helpIntent).setup().get();
        help.findViewById(R.id.help_faq_button).performClick();
        assertEquals("https://app-help.example/help.ejs?lang=en", shadowOf(help).getNextStartedActivity().getDataString());

        drawerItem(a, "app_settings").performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(PrefsActivity.class.getName(), settings.getComponent().getClassName());
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class, settings).setup().get();
        // PrefsActivity must host PrefsFragment as its first fragment.
        assertTrue(prefs.getFragmentManager().getFragments().get(0) instanceof PrefsFragment);

        drawerItem(a, "reminders_and_alarms").performClick();
        assertEquals(AlertsList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        drawerItem(a, "upgrade_to_pro").performClick();
        assertEquals(SubscriptionOffer.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening the upgrade offer must leave has_been_pinged unset.
        assertFalse(AppHost.prefs().getBoolean("has_been_pinged", false));

        drawerItem(a, "exit").performClick();
        assertEquals(ExitDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        drawerItem(a, "alexa_settings").performClick();
        // The alexa_settings item opens a store page without a confirmation dialog.
        assertEquals("market://details?id=com.amazon.dee.app", shadowOf(a).getNextStartedActivity().getDataString());
        // The companion apps' items ask first, then open their store pages.
        String[][] stores = {{"enable_calls_and_texts", Util.getPhoneLinkUrl()},
                {"install_chat_with_alexa", Util.getChatWithAlexaUrl()}, {"chat_with_chatgpt", Util.getPowerChatUrl()}};
        for (String[] store : stores) {
            drawerItem(a, store[0]).performClick();
            // Each of these items first shows a dialog, and its positive button must lead to an
            // ACTION_VIEW of the url from the matching Util getter.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The store page may start after the click returns, so the next started activity is
            // polled for up to 3 s.
            assertTrue(AppHost.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 3000));
            Intent page = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(store[1], page.getDataString());
        }
    }

    @Test
    public void alarmShowsItsNameAndTapOrBackDismissesIt() throws Exception {
        // The user allows exact alarms.
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        MainActivity a = ready(4);
        // Two alarms in turn: the first is dismissed by a ring tap, the second by back.
        for (int n = 0; n < 2; n++) {
            // The time is formatted with a numeric zone offset and set one minute ahead, so it is
            // in the future when SetAlert arrives.
            String when = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new java.util.Date(System.currentTimeMillis() + 60000));
            push("Alerts", "SetAlert", new JSONObject().put("token", "alarm-" + n).put("type", "ALARM")
                    .put("scheduledTime", when).put("label", "Wake up " + n));
            // Waits for one more SetAlertSucceeded than this count.
            int succeeded = count("SetAlertSucceeded");
            assertTrue(AppHost.waitFor(() -> count("SetAlertSucceeded") > succeeded, 10000));
            AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // Takes the saved intent behind the next scheduled alarm; starting it as a service
            // fires the alarm without waiting the minute.
            Intent fired = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
            app.startService(fired);
            assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
            // The activity intent the alarm started is handed to the existing activity through
            // newIntent, which must show the ALARM layout with the label.
            controller.newIntent(shadowOf(app).getNextStartedActivity());
            assertTrue(AppHost.waitFor(() -> a.currentLayout == MainActivity.Layout.ALARM, 10000));
            assertEquals("Wake up " + n, text(a, R.id.main_alarm_info));
            if (n == 0) {
                a.alexaBackground.performClick();
            } else {
                a.onBackPressed();
            }
            // Either dismissal clears alarmActive at once. It must then report AlertStopped with
            // this token, delete the alert's row from alexa_alerts and return to MAIN.
            assertFalse(a.alarmActive);
            String token = "alarm-" + n;
            assertTrue(AppHost.waitFor(() -> AppHost.voice.events.stream().anyMatch(e -> e.name().equals("AlertStopped")
                    && e.metadata.optJSONObject("event").optJSONObject("payload").optString("token").equals(token)), 10000));
            android.database.Cursor c = Util.db().query("alexa_alerts", null, "token=?", new String[] {"alarm-" + n}, null, null, null);
            assertEquals(0, c.getCount());
            c.close();
            assertEquals(MainActivity.Layout.MAIN, a.currentLayout);
        }
    }

    @Test
    public void backClosesDrawerThenCancelsThenLeavesCardThenExits() throws Exception {
        MainActivity a = ready(4);
        a.drawerLayout.openDrawer(a.leftDrawer, false);
        // Back works in layers: first it closes the open drawer, then it cancels a listen, turning
        // 5 into 4, then it leaves a card for MAIN.
        a.onBackPressed();
        settle(a);
        assertFalse(a.drawerLayout.isDrawerOpen(a.leftDrawer));
        a.alexaBackground.performClick();
        assertTrue(AppHost.waitFor(() -> a.avsState == 5, 10000));
        a.onBackPressed();
        assertEquals(4, a.avsState);
        push("TemplateRuntime", "RenderTemplate", new JSONObject().put("type", "BodyTemplate1")
                .put("title", new JSONObject().put("mainTitle", "Fact")).put("textField", "Cats sleep a lot."));
        assertTrue(AppHost.waitFor(() -> a.currentLayout == MainActivity.Layout.BODY_TEMPLATE1, 10000));
        assertEquals("Cats sleep a lot.", text(a, R.id.bt1_text_portrait));
        a.onBackPressed();
        assertEquals(MainActivity.Layout.MAIN, a.currentLayout);
        // On MAIN with no card, back opens ExitDialog; once dont_show_exit_dialog is true, back
        // finishes the screen instead.
        a.onBackPressed();
        assertEquals(ExitDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AppHost.prefs().edit().putBoolean("dont_show_exit_dialog", true).commit();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** Back on the main screen opens ExitDialog; it comes up as the system starts it. */
    private ActivityController<ExitDialog> exitDialog(MainActivity a) {
        a.onBackPressed();
        // ExitDialog is built from the intent MainActivity started, so it gets the extras the
        // screen gave it.
        return Robolectric.buildActivity(ExitDialog.class, shadowOf(a).getNextStartedActivity()).setup();
    }

    @Test
    public void stopListeningEndsTheScreenAndItsServiceAndTheNextStartRunsANewOne() throws Exception {
        MainActivity a = ready(4);
        AvsService s = AppHost.service(AvsService.class);
        ActivityController<ExitDialog> exit = exitDialog(a);
        exit.get().findViewById(R.id.exit_stop_listening).performClick();
        // Stop listening must finish both the dialog and the main screen.
        assertTrue(AppHost.waitFor(() -> a.isFinishing() && exit.get().isFinishing(), 5000));
        // The system ends the finished screens; the service's last client is gone.
        exit.pause().stop().destroy();
        controller.pause().stop().destroy();
        // After both activities are destroyed, the old service must turn serviceActive off.
        assertTrue(AppHost.waitFor(() -> !s.serviceActive, 10000));
        // The directives stream is closed: a push onto it fails once the connection is gone.
        assertTrue(AppHost.waitFor(() -> !pushed(), 5000));
        int recognizes = count("Recognize");
        AppHost.micLevel = 20000;
        // With a loud mic level, no Recognize event may arrive within 3 s, because nothing is
        // listening any more.
        assertFalse(AppHost.waitWhileTimePasses(() -> count("Recognize") > recognizes, 3000));
        AppHost.micLevel = 0;

        // A new start must run a new AvsService instance whose directives stream accepts pushes
        // again.
        ready(4);
        assertNotSame(s, AppHost.service(AvsService.class));
        assertTrue(pushed());
    }

    @Test
    public void keepListeningLeavesTheServiceHearingTheWakeWordBehindTheOverlay() throws Exception {
        MainActivity a = ready(4);
        AvsService s = AppHost.service(AvsService.class);
        exitDialog(a).get().findViewById(R.id.exit_keep_listening).performClick();
        controller.pause().stop();
        // Overlay permission is granted before the stop's grace period ends.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // Past the grace period of a stop, the screen counts as left.
        assertTrue(AppHost.waitWhileTimePasses(() -> !s.hasUiClient(), 5000));
        AppHost.micLevel = 20000;
        // The overlay comes up over the other apps, and the service listens for the command.
        assertTrue(AppHost.waitWhileTimePasses(() -> s.clients.containsKey(BackgroundListenService.CLIENT_ID)
                && AppHost.service(BackgroundListenService.class).indicatorAdded
                && s.alexaState == AvsService.ALEXA_LISTENING_COMMAND, 15000));
        AppHost.micLevel = 0;
        assertTrue(AppHost.waitWhileTimePasses(() -> s.task != null, 5000));
        int recognizes = count("Recognize");
        // Ending the capture must produce a Recognize event from the same service instance that
        // served the screen.
        push("SpeechRecognizer", "StopCapture", new JSONObject());
        assertTrue(AppHost.waitFor(() -> count("Recognize") > recognizes, 15000));
        assertSame(s, AppHost.service(AvsService.class));
    }

    @Test
    public void whatsNewShowsOncePerVersion() throws Exception {
        // With version 0 seen and the other prompt turned off, the first ready opens WhatsNew.
        AppHost.prefs().edit().putBoolean("needs_bravovia_prompt", false).putInt("whats_new_version_seen", 0).commit();
        MainActivity a = ready(4);
        assertEquals(WhatsNew.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A later listenForWakeWord must not open WhatsNew again.
        a.listenForWakeWord();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void feedbackDialogOffersTheIssueCodes() throws Exception {
        // Usage time one past MILLIS_UNTIL_FIRST_FEEDBACK_QUERY, with the other prompts turned
        // off, makes the feedback dialog the latest dialog at start.
        AppHost.prefs().edit().putBoolean("needs_bravovia_prompt", false)
                .putInt("whats_new_version_seen", Integer.MAX_VALUE)
                .putLong("cumulative_usage_time", MainActivity.MILLIS_UNTIL_FIRST_FEEDBACK_QUERY + 1).commit();
        MainActivity a = ready(4);
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(feedback);
        feedback.findViewById(R.id.feedback_dialog_left).performClick();
        AlertDialog codes = ShadowAlertDialog.getLatestAlertDialog();
        String[] issueCodes = a.getResources().getStringArray(R.array.app_issue_codes);
        // The left button opens a list with one row per entry in app_issue_codes.
        assertEquals(issueCodes.length, codes.getListView().getAdapter().getCount());
        // Choosing item 1 and confirming must set stop_feedback_query and show the thanks message.
        codes.getListView().performItemClick(null, 1, 1);
        codes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.prefs().getBoolean("stop_feedback_query", false), 3000));
        assertEquals(a.getString(R.string.thanks_for_feedback), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
