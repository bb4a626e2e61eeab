/*
 * Handles the result of an Amazon logout. On success it marks the user as logged out, finishes the
 * fragment's activity, cancels the alarm for each stored alert and then empties both alert tables.
 * On error it logs the error type and message and shows a dialog with that message.
 */
package com.quatevio.android.alexa;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

import unnamed.PrefsWriter;

// This listener is used for the Amazon logout process.
public final class LogoutListener implements APIListener {

    public LogoutListener(PrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Bundle results) {
        Log.i("PrefsFragment", "User has logged out.");
        PrefsWriter.putBoolean(fragment.prefs, "is_logged_in", false);
        fragment.activity.finish();

        // Cancel the alarms for all stored alerts, then delete the alerts.
        AlarmManager alarmManager = (AlarmManager)fragment.activity.getSystemService(Context.ALARM_SERVICE);
        // The alarms are cancelled before the deletes because the alert ids come from the rows
        // that are about to be removed. Column 0 of each row is read as the id.
        Cursor cursor = Util.db().query("alexa_alerts", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int alertId = cursor.getInt(0);
            // AlarmManager.cancel removes only alarms whose PendingIntent matches this one by
            // intent data, component and request code. So this URI, the AlertService class and the
            // alert id decide which alarm is cancelled.
            Intent in = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("ultimatealexa://alerts/show/" + alertId));
            in.setClass(fragment.activity, AlertService.class);
            alarmManager.cancel(Util.getForegroundService(fragment.activity, alertId, in,
                    PendingIntent.FLAG_UPDATE_CURRENT+ PendingIntent.FLAG_IMMUTABLE));
            Log.v("PrefsFragment", "Cancelled notification for alert " + alertId);
        }
        // The cursor is closed before the table is cleared. Assets are deleted along with alerts
        // so that no orphaned asset rows remain.
        cursor.close();
        Util.db().delete("alexa_alerts", null, null);
        Util.db().delete("alexa_alert_assets", null, null);
    }

    @Override
    public final void onError(AuthError error) {
        Log.e("PrefsFragment", "Amazon logout error. " + error.getType() + " / " +
                error.getMessage());
        Util.simpleDialog(fragment.activity, null,
                fragment.getString(R.string.unable_to_logout) + " " +
                        error.getMessage());
    }

    public final PrefsFragment fragment;
}
