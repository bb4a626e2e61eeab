package com.quatevio.android.alexa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefTwoLineCheckboxTest {
    public static class Screen extends PreferenceActivity {
    }

    @Test
    public void setValueStoresTheSwitchInTheSettings() {
        PreferenceActivity activity = Robolectric.setupActivity(Screen.class);
        PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
        activity.setPreferenceScreen(screen);
        PrefTwoLineCheckbox pref = new PrefTwoLineCheckbox(activity);
        pref.setKey("stay_in_background");
        screen.addPreference(pref);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        pref.setValue(true);
        assertTrue(prefs.getBoolean("stay_in_background", false));
        pref.setValue(false);
        assertFalse(prefs.getBoolean("stay_in_background", true));
    }
}
