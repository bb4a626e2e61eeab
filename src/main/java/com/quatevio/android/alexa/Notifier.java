package com.quatevio.android.alexa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.StringUtils;

import unnamed.RestartAppRunnable;

/** This class shows the user a tip notification about a simple Alexa command.
 *
 * Notifications are scheduled for 6 a.m. on Saturday. A notification is only shown
 * if at least four days have passed since the last one. The tips are shown in the
 * order stored in the preferences, continuing after the last one shown. Tips that
 * require phone link are skipped when phone link can't be used.
 */

public class Notifier extends BroadcastReceiver {

    /**
     * Tips are scheduled on this weekday only. The scheduler steps the calendar one day at a time
     * until it matches.
     */
    static public final int DAY_OF_WEEK =
            Calendar.SATURDAY;

    /**
     * The ID is fixed, so each new tip replaces the previous one in the tray instead of stacking.
     */
    static public final int NOTIF_ID = 125;  // A constant notification ID for the tip notifications.

    /**
     * Computes the next delivery time and arms the alarm. It is called after every delivery and
     * every skip.
     */
    public static void scheduleNextNotification(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        GregorianCalendar calendar = new GregorianCalendar();
        long lastNotificationTime = prefs.getLong("last_notification_time", 0);

        // A stored 0 means nothing has been recorded yet. Both branches record a time at or before
        // now, so the four-day rule below also applies to the first tip.
        if (lastNotificationTime == 0) {
            // No notification time has been recorded yet. Initialize it to the most
            // recent Saturday.

            if (calendar.get(GregorianCalendar.DAY_OF_WEEK) != DAY_OF_WEEK) {
                //  Back up the day until it is a Saturday.
                while (calendar.get(GregorianCalendar.DAY_OF_WEEK) != DAY_OF_WEEK) {
                    // This keeps the current time of day. On a Wednesday at 15:00 the stored time
                    // becomes the prior Saturday at 15:00. The coming Saturday is then 7 days
                    // after it, so that Saturday can deliver.
                    calendar.add(GregorianCalendar.DATE, -1);
                }

                prefs.edit().putLong("last_notification_time", calendar.getTimeInMillis()).apply();
                Log.v("Notifier", "Initial value of last notification time set to " +
                        Util.getDateTimeString(prefs.getLong("last_notification_time", 0)));
            }
            else {
                // Today is Saturday. Set the last notification time to now so that user doesn't
                // start getting notifications instantly.
                prefs.edit().putLong("last_notification_time", System.currentTimeMillis()).apply();
                Log.v("Notifier", "Initial value of last notification time set to today.");
            }
        }

        // Start again from now, because the calendar above may have been moved backwards.
        calendar = new GregorianCalendar();
        // The 345600000 ms used below is 4 × 24 × 3600 × 1000, which is four days.
        if (calendar.get(GregorianCalendar.DAY_OF_WEEK) != DAY_OF_WEEK) {
            // Advance the date till it is the preferred day of the week, at 6 a.m.
            while (calendar.get(GregorianCalendar.DAY_OF_WEEK) != DAY_OF_WEEK) {
                calendar.add(GregorianCalendar.DATE, 1);
            }
            // Seconds are zeroed, but milliseconds keep their current value.
            calendar.set(GregorianCalendar.HOUR_OF_DAY, 6);
            calendar.set(GregorianCalendar.MINUTE, 0);
            calendar.set(GregorianCalendar.SECOND, 0);
        }
        else if (System.currentTimeMillis() - prefs.getLong("last_notification_time", 0) <
                345600000L) {  // 4 days
            // At this point we know the preferred day of the week is today, but it hasn't
            // been four days since the last notification. So we need to move it to next week.
            calendar.add(GregorianCalendar.DATE, 7);
            // Example: a tip shown Saturday at 06:00 records that time, and the reschedule right
            // after it lands here. The next alarm is then the following Saturday at 06:00.
            calendar.set(GregorianCalendar.HOUR_OF_DAY, 6);
            calendar.set(GregorianCalendar.MINUTE, 0);
            calendar.set(GregorianCalendar.SECOND, 0);
        }
        else {
            // Today is the preferred day of the week. Deliver at 6 a.m., or in 5 minutes
            // if that time has already passed.
            if (calendar.get(Calendar.HOUR_OF_DAY) < 6) {
                calendar.set(GregorianCalendar.HOUR_OF_DAY, 6);
                calendar.set(GregorianCalendar.MINUTE, 0);
                calendar.set(GregorianCalendar.SECOND, 0);
            }
            else {
                // Past 6 a.m. on an eligible Saturday, the tip is delivered shortly instead of
                // waiting a week.
                calendar.add(GregorianCalendar.MINUTE, 5);
            }
        }

        Log.v("Notifier", "Scheduling next notification for " +
                Util.getDateTimeString(calendar.getTimeInMillis()));

        Intent intent = new Intent(context, Notifier.class);
        intent.setAction(Intent.ACTION_VIEW);
        // Request code 0 with an identical intent yields the same PendingIntent every time, and
        // FLAG_UPDATE_CURRENT reuses it. An explicit mutability flag is required on Android 12 and
        // later.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        try {
            Util.setExactAlarm(context, pendingIntent, calendar.getTimeInMillis());
        } catch (Exception e) {
            // If this fails, nothing is armed and no further tip arrives until this method runs
            // again.
            Log.e("Notifier", "Can't set new alarm.", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Util.init(context);

        Log.v("Notifier", "Intent Received: " + Log.intentToString(intent, 2));
        // Only ACTION_VIEW, the action scheduleNextNotification sets, leads to a tip.
        if (intent != null &&
                intent.getAction() != null &&
                intent.getAction().equals(Intent.ACTION_VIEW)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            if (!prefs.getBoolean("has_been_pinged", false)) {
                // This assumes the application object is an UltimateAlexa. The cast throws
                // otherwise.
                Util.runAfterAdMobInit((UltimateAlexa) context.getApplicationContext(),
                        new RestartAppRunnable((byte) 1));
            }

            if (!prefs.getBoolean("show_tip_notifications", true)) {
                Log.v("Notifier", "User has disabled notifications. Not showing one.");
                // Recording now pushes the next attempt a full week ahead. Without it, a Saturday
                // after 6 a.m. would reschedule every five minutes.
                prefs.edit().putLong("last_notification_time", System.currentTimeMillis()).apply();
                scheduleNextNotification(context);
                return;
            }


            // Don't show a notification if four days haven't passed since the last one,
            // unless this is a debug request.
            if (System.currentTimeMillis() -
                    prefs.getLong("last_notification_time", 0) < 345600000L
                    && !intent.getBooleanExtra("debug", false)) {
                Log.d("Notifier", "The app attempted to show a notification less than 5 " +
                        "days after the prior one. Last Notification: " +
                        Util.getDateTimeString(prefs.getLong("last_notification_time", 0)));
                // An alarm that fires too early is simply rescheduled. The "debug" extra bypasses
                // this check.
                scheduleNextNotification(context);
                return;
            }

            if (!prefs.contains("notification_order")) {
                Log.e("Notifier", "Notification Order Missing",
                        "Notification order is not present when posting notification.");
                // This returns without rescheduling, so tips stop until scheduleNextNotification
                // runs again.
                return;
            }

            // This is a loop in which we'll find a notification to display, starting after
            // the last one shown. Notifications that require phone link are skipped when
            // phone link can't be used.
            String[] notificationIds = StringUtils.split(
                    prefs.getString("notification_order", ""), ";");
            ArrayList<String> notificationList = new ArrayList<>(Arrays.asList(notificationIds));

            boolean canUsePhoneLink = Util.canUsePhoneLink(context);

            // indexOf returns -1 when no tip has been shown or the stored ID is no longer in the
            // order. The first n++ then starts at index 0.
            int n = notificationList.indexOf(prefs.getString("last_notification_id", ""));
                    // This is the index of the last notification we showed.
            for (int tries = 0; tries < notificationList.size(); tries++) {
                n++;
                // After the last ID, the rotation continues from the first.
                if (n >= notificationList.size()) {
                    n = 0;
                }
                String notificationId = notificationList.get(n);
                NotifInfo info = NotifInfoList._notifInfo.get(notificationId);

                // IDs with no map entry are passed over. So are phone-link tips when phone link is
                // unavailable.
                if (info != null && (!info._requiresPhoneLink || canUsePhoneLink)) {
                    Log.v("Notifier", "Will show notification at index " + n +
                            ": " + notificationId);

                    Intent notifIntent = new Intent(context, MainActivity.class);
                    notifIntent.setAction(Intent.ACTION_MAIN);
                    notifIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    notifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notifIntent.setData(Uri.parse("ultimatealexa://from_notification/" +
                            notificationId));
                    PendingIntent launchAppIntent = PendingIntent.getActivity(context, 0, notifIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    // Create the actual notification.
                    Notification notification = new NotificationCompat.Builder(context,
                            "alexa_miscellaneous")
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    R.mipmap.launcher_icon))
                            .setSmallIcon(R.drawable.alexa_icon_white_notif)
                            .setContentIntent(launchAppIntent)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                            .setContentTitle(info._title)
                            .setTicker(info._title)
                            .setContentText(info._text)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(info._text))
                            .build();

                    Util.removeSmallIconFromNotification(context, notification);
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(NOTIF_ID, notification);

                    // Saved after posting. The next run continues after this ID and waits at least
                    // four days from this time.
                    prefs.edit()
                            .putLong("last_notification_time", System.currentTimeMillis())
                            .putString("last_notification_id", notificationId)
                            .apply();
                    Util.recordMilestone(context, "Notification Shown", notificationId, null, null, null);

                    // Less than four days have now passed, so this schedules the following
                    // Saturday.
                    scheduleNextNotification(context);
                    return;
                }
                else {
                    Log.v("Notifier", "Skipping notification " + notificationId +
                            " since user is not English.");
                }
            }

            Log.v("Notifier", "No notification in the order can be shown now.");
            prefs.edit().putLong("last_notification_time", System.currentTimeMillis()).apply();
            scheduleNextNotification(context);
        }
        else {
            Log.d("Notifier", "ACTION_VIEW not received.");
        }
    }
}
