/*
 * When OK is pressed in the issue-code dialog, looks up the chosen code in the app_issue_codes
 * array and records it as a feedback milestone. It then sets stop_feedback_query and shows a
 * thank-you dialog whose Send E-mail button uses EmailClickListener.
 */
package com.quatevio.android.alexa;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.PrefsWriter;

/** This class is used as the listener for the Issue Code dialog box. **/

public final class IssueCodeClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final AtomicInteger selectedIndex;

    public IssueCodeClickListener(MainActivity _activity, AtomicInteger _si) {
        activity = _activity;
        selectedIndex = _si;
    }

            /* Handler for when the user presses OK after specifying
               the issue. */

    @Override
    public void onClick(DialogInterface dialog,
                        int item) {
        // The index is read at click time from the shared AtomicInteger, so it must hold a valid
        // position in app_issue_codes. An out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        String code = activity.getResources().getStringArray(
                R.array.app_issue_codes)[selectedIndex.get()];
        Log.i("MainActivity", "User selected issue code: " + code);
        Util.recordMilestone(activity,
                "Feedback: N I " + code, null, null, null, null);
        PrefsWriter.putBoolean(activity._prefs, "stop_feedback_query", true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.thanks_for_feedback).
                setPositiveButton(R.string.done, null).
                setNeutralButton(R.string.send_email, new EmailClickListener(activity)).
                show();
    }
}
