package com.quatevio.android.alexa;

import android.app.AlertDialog;
import android.os.Handler;
import android.preference.Preference;

import unnamed.OpenAccessibilitySettingsListener;
import unnamed.TaskRunnable3;

// Called when a preference that requires the upgrade is changed. If the upgrade is missing,
// a message about requiring the upgrade is shown.

public final class UpgradePrefListener implements Preference.OnPreferenceChangeListener {

    public final PrefsFragment fragment;

    public UpgradePrefListener( PrefsFragment _fragment ) {
        fragment = _fragment;
    }

    @Override
    public boolean onPreferenceChange( Preference pref, Object newVal ) {
        // Assumes a boolean preference. Switching off never needs the upgrade.
        if( !((Boolean) newVal) ) { // Always allow the true value to be turned off
            return true;
        }
        // The change is accepted only when "has_been_pinged" is set. Otherwise the upgrade dialog
        // is shown.
        if( fragment.prefs.getBoolean("has_been_pinged",false) ) {
            new android.os.Handler().post(new TaskRunnable3(this, (byte) 29));
            return true;
        }
        else {
            // Show an error dialog.
            new AlertDialog.Builder(fragment.context)
                    .setMessage( R.string.feature_requires_upgrade )
                    .setNegativeButton( R.string.cancel, null )
                    .setPositiveButton(fragment.getString(R.string.upgrade_now), new OpenAccessibilitySettingsListener(this, (byte) 5))
                    .show();
            // Returning false rejects the change, so the preference stays off while the dialog is
            // shown.
            return false;
        }
    }
}
