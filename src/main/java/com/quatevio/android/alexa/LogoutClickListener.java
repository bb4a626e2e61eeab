/*
 * Asks the user to confirm a logout before acting. The OK button is handled by an
 * OpenAccessibilitySettingsListener given this listener and mode 7, while Cancel has no listener
 * and only closes the dialog.
 */
package com.quatevio.android.alexa;

import android.app.AlertDialog;
import android.preference.Preference;

import unnamed.OpenAccessibilitySettingsListener;

public final class LogoutClickListener implements Preference.OnPreferenceClickListener {
    public final PrefsFragment fragment;

    public LogoutClickListener(final PrefsFragment fragment) {
        super();
        this.fragment = fragment;

    }

    public final boolean onPreferenceClick(final Preference preference) {
        new AlertDialog.Builder(this.fragment.context)
                .setMessage(R.string.logout_confirmation)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new OpenAccessibilitySettingsListener(
                        this, (byte)7)).show();
        // Returning false reports the click as unhandled to the preference framework.
        return false;
    }
}
