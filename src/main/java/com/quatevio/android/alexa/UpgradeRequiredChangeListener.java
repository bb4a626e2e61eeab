/*
 * Preference change listener that blocks switching a setting on until the has_been_pinged flag is
 * set, and shows an upgrade dialog in that case.
 */
package com.quatevio.android.alexa;

import android.app.AlertDialog;
import android.preference.Preference;

import unnamed.OpenAccessibilitySettingsListener;

public final class UpgradeRequiredChangeListener implements Preference.OnPreferenceChangeListener {


    public final PrefsFragment fragment;

    public UpgradeRequiredChangeListener(PrefsFragment prefsFragment) {
        this.fragment = prefsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only enabling is checked; switching off, or switching on once the flag is true, is
        // always accepted.
        if (((Boolean) newValue).booleanValue() && !this.fragment.prefs.getBoolean("has_been_pinged", false)) {
            PrefsFragment prefsFragment = this.fragment;
            new AlertDialog.Builder(prefsFragment.context).setMessage(R.string.feature_requires_upgrade).setNegativeButton(R.string.cancel, null).setPositiveButton(prefsFragment.getString(R.string.upgrade_now), new OpenAccessibilitySettingsListener(this, (byte) 6)).show();
            // Returning false leaves the preference at its old value.
            return false;
        }
        return true;
    }
}
