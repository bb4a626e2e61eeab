/*
 * Handles the OK button of a code dialog: the typed text, trimmed, is compared against a fixed set
 * of debug codes. Each code edits the activity's preferences, shows a toast, opens another dialog,
 * schedules a broadcast or sends one. "crash" and the two purchase codes are handled first. Every
 * other code goes through a chain of independent checks, and text that matches none does nothing.
 */
package com.quatevio.android.alexa;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;

import unnamed.EditTextClickListener;
import unnamed.PrefsWriter;

public final class HelpDebugClickListener implements DialogInterface.OnClickListener {

    public final EditText editText;
    public final HelpLongClickListener longClickListener;

    public HelpDebugClickListener(HelpLongClickListener helpLongClickListener, EditText editText) {
        this.longClickListener = helpLongClickListener;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HelpActivity activity = this.longClickListener.activity;
        // Surrounding spaces are ignored; matching is case-sensitive except for the four codes
        // that are lowercased below.
        String code = this.editText.getText().toString().trim();
        if (code.equals("crash")) {
            // Deliberate crash.
            int crash = 1 / 0;
        } else {
            // Both purchase codes skip this whole chain and reach the purchase-consuming call at
            // the end.
            if (!code.equals("clear purchases") && !code.equals("cp")) {
                if (code.equals("feedback 1")) {
                    // Sets usage to 7,200,000 ms (two hours) and clears both the last query time
                    // and the stop flag.
                    activity._prefs.edit().putLong("cumulative_usage_time", 7200000).putLong("last_feedback_query", 0).putBoolean("stop_feedback_query", false).apply();
                    Util.longToast(activity, "The feedback dialog should show.");
                }
                if (code.equals("feedback 2")) {
                    // Here usage is three hours and the last query is backdated by 518,400,000 ms,
                    // which is six days.
                    activity._prefs.edit().putLong("cumulative_usage_time", 10800000).putLong("last_feedback_query", System.currentTimeMillis() - 518400000).putBoolean("stop_feedback_query", false).apply();
                    Util.longToast(activity, "The feedback dialog should show.");
                }
                // Opens a second text dialog whose OK handler receives the typed URL.
                if (code.equals("watch")) {
                    EditText editText = new EditText(activity);
                    editText.setInputType(1);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(editText);
                    builder.setTitle("Enter URL:");
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setPositiveButton(R.string.ok, new EditTextClickListener(activity, editText, (byte) 0));
                    builder.show();
                }
                if (code.equals("tip")) {
                    Intent intent = new Intent(activity, Notifier.class);
                    intent.setAction("android.intent.action.VIEW");
                    intent.putExtra("debug", true);
                    // Schedules an exact alarm 30,000 ms from now that broadcasts to Notifier with
                    // the debug extra set.
                    Util.setExactAlarm(activity, PendingIntent.getBroadcast(activity, 0, intent, 201326592), System.currentTimeMillis() + 30000);
                    Util.longToast(activity, "Tip will appear in notification area in 30 seconds.");
                }
                // Asks the service to replay the last command by broadcast.
                if (code.equals("play") || code.equals("play") || code.equals("word")) {
                    Log.v("HelpActivity", "Sending wake word intent.");
                    activity.sendBroadcast(new Intent(AvsService.ACTION_PLAY_LAST_COMMAND));
                }
                if (code.equals("log")) {
                    activity._prefs.edit().putBoolean("upgraded_to_v160", true).apply();
                    Util.longToast(activity, "Acknowledged.");
                }
                if (code.equals("admob")) {
                    com.google.android.ads.mediationtestsuite.MediationTestSuite.launch(activity);
                }
                if (code.equals("reset")) {
                    ConsentUtil.resetConsentState(activity);
                    Util.longToast(activity, "Consent state reset.");
                }
                // These four codes match in any letter case; the enable and disable codes write
                // opposite values to the same key.
                if (code.toLowerCase().equals("disable amazon")) {
                    Util.longToast(activity, "Amazon ads disabled.");
                    PrefsWriter.putBoolean(activity._prefs, "disable_amazon_ads", true);
                }
                if (code.toLowerCase().equals("enable amazon")) {
                    Util.longToast(activity, "Amazon ads enabled.");
                    PrefsWriter.putBoolean(activity._prefs, "disable_amazon_ads", false);
                }
                if (code.toLowerCase().equals("show exit")) {
                    Util.longToast(activity, "Exit dialog with show.");
                    PrefsWriter.putBoolean(activity._prefs, "dont_show_exit_dialog", false);
                }
                if (code.toLowerCase().equals("gbs 1")) {
                    Util.longToast(activity, "Acknowledged.");
                    PrefsWriter.putBoolean(activity._prefs, "accessibility_disclosure_displayed", false);
                    // This return and the one after it end the method the same way, so the
                    // purchase call below is reached only by the two purchase codes.
                    return;
                }
                return;
            }
            GooglePlayInterface.consumeInAppPurchases(activity);
        }
    }
}
