package com.quatevio.android.alexa;

import android.widget.CompoundButton;

import unnamed.PrefsWriter;

// Called when the box for "don't show this again" is checked or unchecked on the exit dialog.

public final class ExitDialogCheckListener implements CompoundButton.OnCheckedChangeListener{

    public final ExitDialog dialog;

    public ExitDialogCheckListener( ExitDialog _dialog ) {
        dialog = _dialog;
    }

    @Override
    public void onCheckedChanged( CompoundButton view, boolean isChecked ) {
        // Saved on every change, so unchecking the box clears the preference again.
        PrefsWriter.putBoolean(dialog._prefs, "dont_show_exit_dialog", isChecked);
    }
}
