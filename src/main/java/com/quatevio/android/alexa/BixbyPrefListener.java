/*
 * Decides whether a boolean preference may change and offers dialogs about the BixbyInterceptor
 * accessibility service. Turning the value on is refused with an upgrade dialog unless
 * has_been_pinged is set. If it is set and the service is disabled, a dialog offers to enable the
 * service, but the change is still accepted. Turning the value off while the service is enabled
 * shows a dialog offering to disable it, provided the API level is above 28 or the app is not the
 * default assistant. Any dialog button press is handled later by a BixbyDialogListener that is
 * built with a byte code.
 */
package com.quatevio.android.alexa;

import android.app.AlertDialog;
import android.os.Build;
import android.preference.Preference;

import unnamed.BixbyDialogListener;

// Called when the "Replace Bixby" preference is changed.

public final class BixbyPrefListener implements Preference.OnPreferenceChangeListener {

    public final PrefsFragment fragment;

    public BixbyPrefListener( PrefsFragment _fragment ) {
        fragment = _fragment;
    }

    @Override
    public boolean onPreferenceChange( Preference pref, Object newVal ) {
        // The cast assumes a boolean preference such as a checkbox or switch; any other value type
        // would throw ClassCastException here.
        if( (Boolean) newVal ) {
            // Make sure user has upgraded if necessary
            if( !fragment.prefs.getBoolean("has_been_pinged",false) ) {
                new AlertDialog.Builder(fragment.context)
                        .setMessage( R.string.feature_requires_upgrade )
                        .setNegativeButton( R.string.cancel, null )
                        .setPositiveButton(fragment.getString(R.string.upgrade_now), new BixbyDialogListener(this, (byte) 1))
                        .show();
                // Returning false rejects the change, so the stored value stays off while the
                // upgrade dialog is showing.
                return false;
            }

            if( !Util.isAccessibilityServiceEnabled(fragment.context,BixbyInterceptor.class) ) {
                new AlertDialog.Builder(fragment.context)
                        .setMessage( R.string.bixby_service_info )
                        .setNegativeButton( R.string.cancel, new BixbyDialogListener(this, (byte) 3) )
                        .setPositiveButton( R.string.enable_service, new BixbyDialogListener(this, (byte) 2) )
                        .show();
            }
        }
        else {
            if( Util.isAccessibilityServiceEnabled(fragment.context,BixbyInterceptor.class)
                    && (Build.VERSION.SDK_INT>28 || !Util.isDefaultAssistant(fragment.context))) {
                new AlertDialog.Builder(fragment.context)
                        .setMessage( R.string.need_to_turn_off_bixby_service )
                        .setNegativeButton( R.string.cancel, null )
                        .setPositiveButton( R.string.disable_service, new BixbyDialogListener(this, (byte) 0) )
                        .show();
            }
        }

        // Every path except the missing-upgrade case accepts the change, even when a dialog is
        // shown; the dialog's buttons act afterwards on their own.
        return true;
    }
}
