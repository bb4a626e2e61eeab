/*
 * Dialog button handler that logs the choice and writes false to the use_bixby_button key in
 * MainActivity's shared preferences through PrefsWriter.
 */
package com.quatevio.android.alexa;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import unnamed.PrefsWriter;

// Handles action when the user disables Bixby.
public final class BixbyDisableClickListener implements DialogInterface.OnClickListener {

    public final MainActivity mainActivity;

    public BixbyDisableClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i("MainActivity", "User disabled Bixby.");
        SharedPreferences prefs = mainActivity._prefs;
        // Only the stored preference changes here; the dialog itself is left untouched.
        PrefsWriter.putBoolean(prefs, "use_bixby_button", false);
     }
}
