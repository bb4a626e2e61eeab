/*
 * Robolectric tests of signing in and out, each driving real activities through their controllers
 * and following the intents they start. next() takes each started intent. AppHost.waitFor polls
 * the state the app shares: the "is_logged_in" preference, the stored token, the alexa_alerts
 * table and the scheduled alarms. setUp starts AppHost, grants the microphone and zeroes
 * MainActivity.lastAuthStartTime before every test. The failure tests set
 * ThirdPartyAuthorizationHelper.failWith, and tearDown clears it.
 */
package com.quatevio.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.Preference;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.StoredPreferences;
import com.amazon.identity.auth.device.authorization.ThirdPartyAuthorizationHelper;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.VoiceService;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // The grant is made on the application's shadow, so permission checks from any activity
        // built later in the test see RECORD_AUDIO as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity.lastAuthStartTime = 0; // as in a fresh process
    }

    @After
    public void tearDown() {
        // failWith is static, so it is cleared after each test; otherwise a later sign-in in the
        // same sandbox could still fail with the old error.
        ThirdPartyAuthorizationHelper.failWith = null;
    }

    /**
     * Polls for up to 10 s for an intent that from started. getNextStartedActivity removes the
     * intent from the shadow's queue, so two calls return two different intents. The one-element
     * array lets the lambda hand back the intent it found. The assert fails if nothing was started
     * in time.
     */
    private static Intent next(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue(AppHost.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000));
        return next[0];
    }

    private static long alarmsFor(AlarmManager alarms, String uriStart) {
        return shadowOf(alarms).getScheduledAlarms().stream().filter(a -> a.operation != null
                && String.valueOf(shadowOf(a.operation).getSavedIntent().getDataString()).startsWith(uriStart)).count();
    }

    /** The first start leads through setup and Get Started to the sign-in, and then MainActivity connects. */
    @Test
    public void firstStartSignsInThroughGetStartedAndConnects() throws Exception {
        // The count is taken first, so the wait at the end only passes on a stream request made
        // after sign-in.
        int streams = AppHost.voice.directivesTokens.size();
        // setup() runs create, start and resume. Since nobody is signed in, the first intent
        // MainActivity starts is expected to open AlexaLogin.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent toSetup = next(main.get());
        assertEquals(AlexaLogin.class.getName(), toSetup.getComponent().getClassName());
        // Pausing and stopping main matches what the system does when another screen covers it. It
        // also makes the later restart() a valid lifecycle step.
        main.pause().stop();
        AlexaLogin setup = Robolectric.buildActivity(AlexaLogin.class, toSetup).setup().get();
        setup.findViewById(R.id.alexa_login_skip).performClick();
        Intent toTips = next(setup);
        assertEquals(ThingsToTry.class.getName(), toTips.getComponent().getClassName());
        ThingsToTry tips = Robolectric.buildActivity(ThingsToTry.class, toTips).setup().get();
        tips.findViewById(R.id.ttt_get_started).performClick();
        Intent toSignIn = next(tips);
        assertEquals(AlexaLogin2.class.getName(), toSignIn.getComponent().getClassName());
        AlexaLogin2 signIn = Robolectric.buildActivity(AlexaLogin2.class, toSignIn).setup().get();
        // Both conditions are required: the flag shows the sign-in was stored, and isFinishing
        // shows AlexaLogin2 closed itself afterwards.
        assertTrue(AppHost.waitFor(() -> AppHost.prefs().getBoolean("is_logged_in", false) && signIn.isFinishing(), 10000));
        // getBroadcastIntents holds every broadcast since the application started, so this only
        // checks that at least one settings_changed broadcast went out.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.quatevio.android.alexa.settings_changed".equals(i.getAction())));
        // Back to the main screen, once its stop has settled.
        assertTrue(AppHost.waitFor(() -> !main.get().restartTimer.isRunning(), 5000));
        // Lifecycle of a user returning to the covered screen. The wait below then needs both a
        // new token request and an open stream.
        main.restart().start().resume();
        assertTrue(AppHost.waitFor(() -> AppHost.voice.directivesTokens.size() > streams && AppHost.voice.directivesStreamOpen(), 15000));
    }

    /** A failed authorization shows the code's error and leaves the user signed out. */
    @Test
    public void failedSignInShowsTheErrorAndStaysSignedOut() throws Exception {
        // An ERROR_IO failure is expected to map to amazon_login_network_issue, the message
        // checked below.
        ThirdPartyAuthorizationHelper.failWith = new AuthError("Network down", AuthError.ERROR_TYPE.ERROR_IO);
        AlexaLogin2 signIn = Robolectric.buildActivity(AlexaLogin2.class).setup().get();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(signIn.getString(R.string.amazon_login_network_issue), shadowOf(dialog).getMessage().toString());
        // The in-progress flag must already be cleared by the time the error dialog is showing.
        assertFalse(signIn.authInProgress);
        // Pressing OK must close the sign-in screen, and no login flag or token may be left
        // behind.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(signIn::isFinishing, 5000));
        assertFalse(AppHost.prefs().getBoolean("is_logged_in", false));
        assertNull(StoredPreferences.getToken(signIn));
    }

    /** The other authorization errors: a refused sign-in cookie and any other error each get their own message. */
    @Test
    public void signInErrorsShowTheirOwnMessages() throws Exception {
        // Each row pairs an error description with its expected string resource. Both rows use
        // ERROR_ACCESS_DENIED, so only the description picks the message: access_denied with "User
        // not authenticated" expects the cookie message, and invalid_scope expects the technical
        // one.
        Object[][] cases = {
            {"Error=access_denied error_description=User not authenticated", R.string.amazon_login_cookie_issue},
            {"Error=invalid_scope", R.string.amazon_login_technical_error}};
        for (Object[] c : cases) {
            ThirdPartyAuthorizationHelper.failWith = new AuthError((String) c[0], AuthError.ERROR_TYPE.ERROR_ACCESS_DENIED);
            // A fresh AlexaLogin2 is built for each row. The previous row's dialog is still the
            // latest until a new one shows, so the wait below matches on the message text, not
            // just on a dialog existing.
            AlexaLogin2 signIn = Robolectric.buildActivity(AlexaLogin2.class).setup().get();
            String expected = signIn.getString((Integer) c[1]);
            assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && expected.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000));
        }
        // None of the failed attempts may leave the user signed in.
        assertFalse(AppHost.prefs().getBoolean("is_logged_in", false));
    }

    /** Sign out from the settings: confirmed, it clears the alerts and the sign-in, and the next start asks again. */
    @Test
    public void signOutFromSettingsClearsAlertsAndAsksForSignInAgain() throws Exception {
        // Starts signed in, so MainActivity connects instead of sending the user to setup.
        AppHost.signIn();
        // Makes the shadow's canScheduleExactAlarms() return true, so the alert pushed below can
        // get its alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        int streams = AppHost.voice.directivesTokens.size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> AppHost.voice.directivesTokens.size() > streams && AppHost.voice.directivesStreamOpen(), 15000));
        // An alert one hour ahead (3600000 ms). Z formats the offset without a colon, for example
        // +0000.
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date(System.currentTimeMillis() + 3600000));
        AppHost.voice.pushDirective(VoiceService.directive("Alerts", "SetAlert",
                new JSONObject().put("token", "tok-out").put("type", "ALARM").put("scheduledTime", time)), null, null);
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        String alarm = "ultimatealexa://alerts/show/";
        // Exactly one matching alarm must exist before sign-out, so the zero count at the end
        // shows sign-out removed it.
        assertTrue(AppHost.waitFor(() -> alarmsFor(alarms, alarm) == 1, 10000));
        // ":android:show_fragment" is PreferenceActivity's extra for opening a given fragment
        // directly.
        Intent toSettings = new Intent(RuntimeEnvironment.getApplication(), PrefsActivity.class)
                .putExtra(":android:show_fragment", PrefsFragment.class.getName());
        PrefsActivity settings = Robolectric.buildActivity(PrefsActivity.class, toSettings).setup().get();
        PrefsFragment fragment = (PrefsFragment) settings.currentFragment;
        Preference logOut = fragment.findPreference("log_out");
        // The click listener is called directly, as a tap on the preference would; it should show
        // the confirmation dialog.
        logOut.getOnPreferenceClickListener().onPreferenceClick(logOut);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.logout_confirmation), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // LogoutListener ends on the sign-in executor: signed out, the screen closed, the alerts and their alarms gone.
        assertTrue(AppHost.waitFor(() -> DatabaseUtils.queryNumEntries(Util.db(), "alexa_alerts") == 0, 10000));
        assertFalse(AppHost.prefs().getBoolean("is_logged_in", true));
        assertTrue(settings.isFinishing());
        assertNull(StoredPreferences.getToken(settings));
        assertEquals(0, alarmsFor(alarms, alarm));
        // A new MainActivity started while signed out must send the user to AlexaLogin again, as
        // on the first start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(AlexaLogin.class.getName(), next(main).getComponent().getClassName());
    }
}
