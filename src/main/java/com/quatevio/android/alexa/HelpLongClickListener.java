/*
 * Long-pressing the view this listener is attached to opens a text dialog titled "Enter Code:",
 * whose OK button passes the typed text to HelpDebugClickListener.
 */
package com.quatevio.android.alexa;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

public final class HelpLongClickListener implements View.OnLongClickListener {

    public final HelpActivity activity;

    public HelpLongClickListener(HelpActivity helpActivity) {
        this.activity = helpActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        HelpActivity helpActivity = this.activity;
        EditText editText = new EditText(helpActivity);
        editText.setInputType(1);
        AlertDialog.Builder builder = new AlertDialog.Builder(helpActivity);
        builder.setView(editText);
        builder.setTitle("Enter Code:");
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new HelpDebugClickListener(this, editText));
        builder.show();
        // Returning true marks the long press as consumed, so no click follows it.
        return true;
    }
}
