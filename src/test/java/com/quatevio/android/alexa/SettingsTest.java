/*
 * Robolectric tests of the settings screen, opened as the drawer does after setUp starts the app
 * host. Most tests call a preference's change listener directly with a user value. They then check
 * whether it is accepted, which toast or dialog appears and what lands in shared preferences.
 * Other tests cover the wake word preference per locale, the pro-only switches with and without a
 * test purchase, and the second locale list following the first. The last test checks that after
 * the screen pauses, the settings reach the running wake word detector. Each test gets a new
 * controller and fragment from setUp.
 */
package com.quatevio.android.alexa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import com.android.billingclient.api.BillingClient;
import android.preference.Preference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Kept so tests can pause, stop or destroy the screen.
     */
    private ActivityController<PrefsActivity> controller;
    private PrefsFragment fragment;

    /** Opens the settings as the drawer's "app settings" item does. */
    static ActivityController<PrefsActivity> openSettings() {
        // :android:show_fragment and :android:no_headers are the PreferenceActivity extras that
        // open one fragment directly, without the header list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrefsActivity.class)
                .putExtra(":android:show_fragment", PrefsFragment.class.getName())
                .putExtra(":android:no_headers", true);
        return Robolectric.buildActivity(PrefsActivity.class, intent).setup();
    }

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        controller = openSettings();
        // The cast assumes the activity shows the PrefsFragment the intent asked for.
        fragment = (PrefsFragment) controller.get().currentFragment;
    }

    private String lastDialogMessage() {
        // Returns null when no alert dialog has been shown, and otherwise the message of the
        // latest one, even if an earlier call showed it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The user's new value, as the preference hands it to its listener. */
    private static boolean change(Preference pref, Object value) {
        // The listener is called directly, so the preference's value is not stored by this call;
        // it throws NullPointerException if the preference has no listener.
        return pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
    }

    @Test
    public void opensWithThePreferencesAndTheFreeTextWakeWordInEnglish() {
        // In the default English locale these keys must exist, along with the free-text phrase,
        // while the wake word list and force_pocketsphinx must not.
        for (String key : new String[] {"use_trigger_phrases", "trigger_sensitivity_alexa", "stay_in_background",
                "alexa_locale", "alexa_locale2", "is_default_assistant", "alexa_alarm_ringtone", "log_out"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        assertNotNull(fragment.findPreference("trigger_phrase_alexa"));
        assertNull(fragment.findPreference("wake_word_list"));
        assertNull(fragment.findPreference("force_pocketsphinx"));
    }

    @Test
    @Config(qualifiers = "es")
    public void opensWithTheWakeWordListInSpanish() {
        // Under the es qualifier the free-text phrase is gone, and a list of the Spanish
        // recognizer's wake words takes its place.
        assertNull(fragment.findPreference("trigger_phrase_alexa"));
        ListPreference list = (ListPreference) fragment.findPreference("wake_word_list");
        RecognizerConfig spanish = RecognizerConfig.getInstanceForLanguage("es");
        assertArrayEquals(spanish.recognizerWakeWords, list.getEntryValues());
        // Picking index 1 must store the recognizer form under trigger_phrase_alexa and the
        // displayed form at the same index under wake_word_displayed.
        assertTrue(change(list, spanish.recognizerWakeWords[1]));
        assertEquals(spanish.recognizerWakeWords[1], AppHost.prefs().getString("trigger_phrase_alexa", null));
        assertEquals(spanish.displayedWakeWords[1], AppHost.prefs().getString("wake_word_displayed", null));
    }

    @Test
    public void wakeWordRefusesBadPhrasesAndStoresAGoodOne() {
        Preference phrase = fragment.findPreference("trigger_phrase_alexa");
        // Each refusal shows its own feedback: a toast for a too-short phrase, and a dialog with
        // its own message for each of the next two phrases.
        assertFalse(change(phrase, "Al"));
        assertEquals(fragment.getString(R.string.phrase_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(change(phrase, "hello computer"));
        assertEquals(fragment.getString(R.string.alexa_trigger_phrase_info), lastDialogMessage());
        assertFalse(change(phrase, "alexa qwzxvbnm"));
        assertEquals(fragment.getString(R.string.trigger_phrase_dictionary_only), lastDialogMessage());

        assertTrue(change(phrase, "Alexa"));
        // For " hey alexa " the spaces at both ends are trimmed, so "hey alexa" is stored as the
        // displayed wake word.
        assertTrue(change(phrase, " hey alexa "));
        assertEquals("hey alexa", AppHost.prefs().getString("wake_word_displayed", null));
    }

    @Test
    public void sensitivityOutsideZeroToHundredIsRefused() {
        Preference sensitivity = fragment.findPreference("trigger_sensitivity_alexa");
        // 101 is outside 0..100 and gets a toast; a non-number is refused too, and 40 is accepted.
        assertFalse(change(sensitivity, "101"));
        assertEquals(fragment.getString(R.string.value_out_of_range), ShadowToast.getTextOfLatestToast());
        assertFalse(change(sensitivity, "loud"));
        assertTrue(change(sensitivity, "40"));
    }

    @Test
    public void proOnlySwitchesAreRefusedUnpaidWithTheUpgradePrompt() throws Exception {
        String prompt = fragment.getString(R.string.feature_requires_upgrade);
        for (String key : new String[] {"stay_in_background", "use_bixby_button", "listen_for_shake"}) {
            // Reset so lastDialogMessage sees only this key's dialog.
            ShadowAlertDialog.reset();
            assertFalse(key, change(fragment.findPreference(key), true));
            assertEquals(key, prompt, lastDialogMessage());
            // The prompt's positive button must lead to SubscriptionOffer, and turning the switch
            // off must then be accepted while unpaid.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] next = new Intent[1];
            assertTrue(key, AppHost.waitFor(() -> (next[0] = shadowOf(controller.get()).getNextStartedActivity()) != null, 5000));
            assertEquals(key, SubscriptionOffer.class.getName(), next[0].getComponent().getClassName());
            assertTrue(key, change(fragment.findPreference(key), false));
        }
    }

    @Test
    public void proSwitchesAreAcceptedOncePaid() throws Exception {
        // A test purchase of the pro product is added, and finally clears it so later tests run
        // unpaid.
        BillingClient.addTestPurchase(BillingClient.ProductType.INAPP, Util.PRO_SKU);
        try {
            GooglePlayInterface.refreshStatus(RuntimeEnvironment.getApplication());
            // Waits, with a 10000 limit, for has_been_pinged before checking the switches.
            assertTrue(AppHost.waitFor(() -> AppHost.prefs().getBoolean("has_been_pinged", false), 10000));
            for (String key : new String[] {"stay_in_background", "use_bixby_button", "listen_for_shake"}) {
                assertTrue(key, change(fragment.findPreference(key), true));
            }
        } finally {
            BillingClient.clearTestPurchases();
        }
    }

    @Test
    public void changingTheLocaleUpdatesTheSecondLocale() throws Exception {
        ListPreference locale = (ListPreference) fragment.findPreference("alexa_locale");
        // setValue is called only when the listener accepts, since calling the listener directly
        // stores nothing.
        if (change(locale, "en-CA")) {
            locale.setValue("en-CA");
        }
        ListPreference second = (ListPreference) fragment.findPreference("alexa_locale2");
        // The second list is filled later, so the test waits for it; for en-CA it must hold an
        // empty value and fr-CA.
        assertTrue(AppHost.waitFor(() -> second.getEntryValues().length == 2, 5000));
        assertArrayEquals(new CharSequence[] {"", "fr-CA"}, second.getEntryValues());
    }

    @Test
    public void leavingTrimsThePhraseAndTheServiceAppliesTheSettings() throws Exception {
        // The first screen is closed and opened again below, once sign-in has started the service.
        controller.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        AppHost.signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> AppHost.voice.directivesStreamOpen(), 15000));

        controller = openSettings();
        fragment = (PrefsFragment) controller.get().currentFragment;
        // double_check_wake_word is turned off before the phrase is edited.
        AppHost.prefs().edit().putBoolean("double_check_wake_word", false).commit();
        PrefEditText phrase = (PrefEditText) fragment.findPreference("trigger_phrase_alexa");
        phrase.getEditText().setText("  hey   alexa ");
        // onDialogClosed(true) applies each edit as pressing OK would.
        phrase.onDialogClosed(true);
        PrefIntEditText sensitivity = (PrefIntEditText) fragment.findPreference("trigger_sensitivity_alexa");
        sensitivity.getEditText().setText("40");
        sensitivity.onDialogClosed(true);
        // After the pause, "  hey   alexa " must be stored as "hey alexa" (ends trimmed, inner
        // spaces to one), and a settings_changed broadcast must have been sent.
        controller.pause();
        assertEquals("hey alexa", AppHost.prefs().getString("trigger_phrase_alexa", null));
        assertEquals("hey alexa", AppHost.prefs().getString("wake_word_displayed", null));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.quatevio.android.alexa.settings_changed".equals(i.getAction())));
        // Waits, with a 15000 limit, until WakeWordDetector's static fields hold the new phrase
        // and sensitivity 40.
        assertTrue(AppHost.waitFor(() -> "hey alexa".equals(WakeWordDetector._wakeWord)
                && WakeWordDetector._sensitivity == 40, 15000));
    }
}
