package com.quatevio.android.alexa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Handles bootup: reschedules notifications and the background job, and restores
 * shake detection.
 * @noinspection WeakerAccess
 */
public class BootupHandler extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Make sure system variables are set
        Util.init(context);

        Log.v("BootupHandler", "BootupHandler Called");

        // Set up the next scheduled notification.
        Notifier.scheduleNextNotification(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // All remaining setup applies only to a logged-in user.
        if(!prefs.getBoolean("is_logged_in", false))
            return;

        Util.cleanupAlerts(context, true);

        // Schedule the background job
        Util.scheduleBackgroundJob(context);

        // Resume shake detection
        if(prefs.getBoolean("listen_for_shake", false)) {
            // Defaults to true, so shake detection resumes unless that setting was turned off.
            if(prefs.getBoolean("listen_for_shake_when_not_running", true)) {
                // A failed foreground service start is logged and boot handling still finishes.
                try {
                    Util.startForegroundService(context, new Intent(context, ShakeDetector.class));
                } catch(Exception ex) {
                    Log.e("BootupHandler", "Can't Start ShakeDetector", "Can't start shake detector as a foreground service.", ex);
                }
            } else {
                // Either way shake detection is off, the service is stopped explicitly.
                context.stopService(new Intent(context, ShakeDetector.class));
            }
        } else {
            context.stopService(new Intent(context, ShakeDetector.class));
        }

    }
}
