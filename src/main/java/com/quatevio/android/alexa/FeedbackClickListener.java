package com.quatevio.android.alexa;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.PrefsWriter;

/** This class handles button-presses on the feedback dialog. **/

public final class FeedbackClickListener implements View.OnClickListener {

    public final byte action;
    public final MainActivity activity;
    public final AlertDialog dialog;

    private static final byte ACTION_DONT_ASK_AGAIN = 0;

    public FeedbackClickListener(MainActivity _activity, AlertDialog _dialog,
            byte _action) {
        action = _action;
        activity = _activity;
        dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        // Only 0 is singled out, so every other byte value takes the store path.
        switch (action) {
            case ACTION_DONT_ASK_AGAIN:
                Util.recordMilestone(activity,
                        "Feedback: 1 Dont Show Again", null, null, null, null);
                dialog.dismiss();
                PrefsWriter.putBoolean(activity._prefs,"stop_feedback_query", true);
                break;
            default:
                // Open the app's page in the store:
                Util.recordMilestone(activity,
                        "Feedback: P Ok Sure", null, null, null, null);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The package name comes from the activity, so the link follows the installed
                // application id.
                intent.setData(Uri.parse(
                        "market://details?id=" + activity.getPackageName()));
                activity.startActivity(intent);
                PrefsWriter.putBoolean(activity._prefs,"stop_feedback_query", true);
                dialog.dismiss();
                break;
        }
    }
}
