package com.quatevio.android.alexa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.FeedbackCancelListener;

/**
 * Left button of the feedback dialog (kind 0): the user has a problem, so the dialog is replaced
 * by the choice of issue codes. The choice list writes selectedIndex, and OK hands it to
 * IssueCodeClickListener.
 */
public final class FeedbackLeftButtonListener implements View.OnClickListener,
        DialogInterface.OnClickListener {

    public final byte kind;
    public final MainActivity activity;
    public final AlertDialog dialog;
    // The first code is checked at the start, so OK always has a valid index.
    public final AtomicInteger selectedIndex = new AtomicInteger(0);

    public FeedbackLeftButtonListener(MainActivity activity, AlertDialog dialog, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setSingleChoiceItems(R.array.app_issue_codes, 0, this);
        builder.setPositiveButton(R.string.ok, new IssueCodeClickListener(activity, selectedIndex));
        builder.setOnCancelListener(new FeedbackCancelListener(activity, (byte) 1));
        builder.show();
    }

    // A tap on one of the issue codes.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        selectedIndex.set(which);
    }
}
