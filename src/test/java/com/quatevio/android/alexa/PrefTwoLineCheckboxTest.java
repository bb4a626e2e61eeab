package com.quatevio.android.alexa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefTwoLineCheckboxTest {
    @Test
    public void setValueStoresTheSwitchInTheSettings() {
        Context context = ApplicationProvider.getApplicationContext();
        PreferenceManager manager = new PreferenceManager(context);
        PreferenceScreen screen = manager.createPreferenceScreen(context);
        PrefTwoLineCheckbox pref = new PrefTwoLineCheckbox(context);
        pref.setKey("stay_in_background");
        screen.addPreference(pref);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        pref.setValue(true);
        assertTrue(prefs.getBoolean("stay_in_background", false));
        pref.setValue(false);
        assertFalse(prefs.getBoolean("stay_in_background", true));
    }
}
