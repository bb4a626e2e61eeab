package com.quatevio.android.alexa;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.Date;
import java.util.List;

import unnamed.AlertServiceCommandTask;
import unnamed.ServiceMessageHandler;

/**
 * Handles commands for Alexa alerts: showing, dismissing, playing the sound of an alert,
 * and cleaning up alerts.
 */

public class AlertService extends Service {
    /**
     * Identifies this service to AvsInterface.
     */
    public final static String CLIENT_ID = "AlertService";

    /* Possible values for _command that can be passed into this this service. */
    public static final int COMMAND_SHOW_ALERT = 1;
    public static final int COMMAND_DISMISS_ACTIVE_ALERT = 2;
    public static final int COMMAND_CLEANUP_ALERTS = 3;
    public static final int COMMAND_PLAY_SOUND = 4;

    /**
     * Boolean extra; read only with the cleanup command.
     */
    public static final String EXTRA_WAS_DEVICE_REBOOTED = "was_device_rebooted";

    // This guard timer shuts down the service after a particular amount of time.
    public final GuardTimer guardTimer = new GuardTimer();

    /**
     * Set from the URI path to one of the COMMAND_ values.
     */
    public byte command;
    public int alertId;
    public String token;
    public int alertType; // 1 for timer, 2 for alarm, 3 for reminder.
    public long timestamp;
    public boolean alertActive; // True if the alert is marked as currently active.
    public String customText;  // Custom text for event notifications.
    public boolean deviceRebooted;

    public SharedPreferences prefs;


    public AvsInterface avsInterface;
    /**
     * Lets onDestroy() remove the foreground notification only once startForeground was reached.
     */
    public boolean foregroundStarted = false;

    /**
     * This will hold a command to be run once we're connected to AVS and have
     * completed initialization. There can only be one at a time. If there is an overlap,
     * the original command is replaced rather than queued.
     */
    public Runnable pendingCommand = null;
    /**
     * Reset in onDestroy(), so a restarted service waits for a fresh initialization.
     */
    public boolean avsReady = false; // Have we completed logging in and initializing AVS yet?

    /**
     * Run a command on the next opportunity when the service is connected to AVS
     * and finished initializing.
     * @param task Runnable to execute
     */
    public final void runWhenConnected(Runnable task) {
        // A new AvsInterface is built whenever there is none or it is not connected. In that case
        // the task goes to its init listener, not to pendingCommand.
        if(avsInterface == null || !avsInterface.isConnected()) {
            avsInterface = new AvsInterface(this, CLIENT_ID,
                    false, false,
                    new ServiceMessageHandler(this, (byte) 1),
                    new AlertInitListener(this, task));
        }
        else {
            // AVS is already in the process of initializing. If it's done, then go ahead
            // and run the task.
            if(avsReady) {
                task.run();
            }
            else {
                // A later call made before initialization finishes replaces this task, so only the
                // newest command runs.
                pendingCommand = task;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent originalIntent, int flags, int startId) {
        Util.init(this);
        Log.v("AlertService", "Intent Received: " +
                Log.intentToString(originalIntent, 2));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Verify we got an intent with the right data.
        if(originalIntent == null || originalIntent.getData() == null) {
            Log.d("AlertService", "No intent, or intent with missing data received.");
            stopSelf();
            return START_NOT_STICKY;
        }
        Uri intentData = originalIntent.getData();

        List<String> segments = intentData.getPathSegments();
        if(segments == null || segments.size() == 0) {
            Log.w("AlertService", "Invalid URI", "Invalid URI passed in: " +
                    intentData.toString());
            stopSelf();
            return START_NOT_STICKY;
        };

        // The host must be "alerts"; any other host ends the service.
        if(!(intentData.getHost().equals("alerts"))) {
            Log.e("AlertService", "Invalid URI", "Invalid URI passed in: " +
                    intentData.toString());
            stopSelf();
            return START_NOT_STICKY;
        }

        // Move us into the foreground while the command is handled.
        NotificationCompat.Builder notifBuild = new NotificationCompat.Builder(this, "alexa_sync")
                .setLargeIcon(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon))
                .setSmallIcon(R.drawable.alexa_icon_white_notif)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setContentTitle(getString(R.string.ua_is_syncing));
        // Foreground is entered before any command is handled. On API 34+ a failure is logged and
        // handling continues, with foregroundStarted still set.
        if(Build.VERSION.SDK_INT >= 34) {
            try {
                startForeground(1, notifBuild.build(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
            }
            catch(Exception e) {
                Log.e("AlertService", "Can't Start Foreground", "Can't move AlertService " +
                        "to foreground.", e);
            }
        }
        else {
            startForeground(1, notifBuild.build());
        }
        foregroundStarted = true;

        segments = intentData.getPathSegments();

        if(segments == null || segments.size() == 0) {
            Log.w("AlertService", "Invalid URI", "Invalid URI passed in: " +
                    intentData.toString());
            stopSelf();
            return START_STICKY;
        }

        // Extract data from the intent.
        if(segments.get(0).equals("show") && segments.size() > 1) {
            alertId = Integer.parseInt(segments.get(1));
            command = COMMAND_SHOW_ALERT;
        }
        else if(segments.get(0).equals("dismiss") && segments.size() > 1) {
            alertId = Integer.parseInt(segments.get(1));
            command = COMMAND_DISMISS_ACTIVE_ALERT;
        }
        else if(segments.get(0).equals("play_sound") && segments.size() > 1) {
            alertId = Integer.parseInt(segments.get(1));
            command = COMMAND_PLAY_SOUND;
        }
        else if(segments.get(0).equals("cleanup")) {
            command = COMMAND_CLEANUP_ALERTS;
            deviceRebooted = originalIntent.getBooleanExtra(EXTRA_WAS_DEVICE_REBOOTED, false);
        }
        else {
            Log.w("AlertService", "Invalid URI", "Invalid URI passed in: " +
                    intentData.toString());
            stopSelf();
            return START_STICKY;
        }

        if(command == COMMAND_CLEANUP_ALERTS) {
            // Cleanup does not have an alert ID.
            runWhenConnected(new AlertServiceCommandTask(this, (byte) 0));
            // Cleanup gets two minutes to connect to AVS and run its task before the guard timer
            // shuts the service down.
            shutdownAfterDelay(120000);
            return START_STICKY;
        }

        // Look up the alert data from our database.
        boolean gotInfo = false;
        // Columns by position: 1 token, 2 type, 3 timestamp in milliseconds, 4 active flag (1
        // means active), 9 custom text.
        Cursor db_cursor = Util.db().query("alexa_alerts", null,
                "_id=?", new String[]{Integer.toString(alertId)},
                null, null, null);
        if(db_cursor.moveToFirst()) {
            token = db_cursor.getString(1);
            alertType = db_cursor.getInt(2);
            timestamp = db_cursor.getLong(3);
            alertActive = (db_cursor.getInt(4) == 1);
            gotInfo = true;

            // Reading the custom text field may fail; fall back to no custom text.
            try {
                customText = db_cursor.getString(9);
            }
            catch(Exception e) {
                customText = "";
            }
        }
        db_cursor.close();

        if(!gotInfo) {
            // The alert wasn't found in the database, so we don't actually do anything.
            Log.d("AlertService", "Alert handler called for alert " + alertId +
                    ", which doesn't exist. Command is " + command);
            stopSelf();
            return START_STICKY;
        }

        Log.v("AlertService", "Received command for alert ID " + alertId + ":" +
                "\nCommand: " + command +
                "\nToken: " + token +
                "\nType: " + alertType +
                "\nTimestamp: " + timestamp +
                "\nActive? " + alertActive);

        // If this is a "show" command and the alert wasn't already marked active, do so now.
        if(!alertActive && (command == COMMAND_SHOW_ALERT)) {
            // Marking the alert active first means a repeated show for it takes the already-active
            // paths. No second alarm launch happens, and no second report goes to the cloud.
            Util.db().execSQL("update alexa_alerts set is_currently_active=1 where " +
                    "_id=" + alertId);
        }

        if(command == COMMAND_SHOW_ALERT && alertType == 2) {
            // This is a user-created alarm.
            Log.i("AlertService", "Alexa alarm " + alertId + " has gone off" +
                    " (_isAlertActive: " + alertActive + ").");

            if(alertActive) {
                // The alert was already active, so the alarm activity is not launched again.
                stopSelf();
            }
            else {
                // Force the screen on to wake the device.
                PowerManager powerMgr = (PowerManager)getSystemService(POWER_SERVICE);
                PowerManager.WakeLock wakeLock =
                        powerMgr.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "UltimateAlexa:ForceScreenOn");
                // The timeout releases the lock after one second; it only has to wake the screen
                // for the activity launch.
                wakeLock.acquire(1000L);

                // Launch MainActivity, which will handle the alarm.
                Intent mainActivityIntent = new Intent(this, MainActivity.class);
                // NEW_TASK is required to start an activity from a service. SINGLE_TOP with
                // CLEAR_TOP delivers the intent to an existing MainActivity instead of stacking
                // another one.
                mainActivityIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivityIntent.putExtra("handle_alarm", true);
                mainActivityIntent.putExtra("alert_id", alertId);
                this.startActivity(mainActivityIntent);
                stopSelf();
            }
        }
        else if(command == COMMAND_SHOW_ALERT) {
            boolean isReminder = (alertType == 3);

            // This is a timer or reminder.
            if(isReminder) {
                Log.i("AlertService", "Alexa reminder " + alertId + " has occurred. Showing " +
                        "notification.");
            }
            else {
                Log.i("AlertService", "Alexa timer " + alertId + " has gone off. Showing" +
                        " notification.");
            }

            // Truncated milliseconds give each shown notification its own request code.
            // FLAG_CANCEL_CURRENT replaces any matching older PendingIntent.
            int requestCode = (int) System.currentTimeMillis();

            // Tapping the notification launches MainActivity.
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.setAction(Intent.ACTION_MAIN);
            mainActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int pendingFlags = PendingIntent.FLAG_CANCEL_CURRENT;
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
            PendingIntent mainActivityPendingIntent = PendingIntent.getActivity(
                    this, requestCode, mainActivityIntent, pendingFlags);

            // Show a notification for the timer or reminder. It will have a button to
            // dismiss it.
            Intent dismissIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("ultimatealexa://alerts/dismiss/" + alertId));
            dismissIntent.setClass(this, AlertService.class);
            // Dismiss and play_sound share alertId as their request code but differ in URI, so
            // they remain separate PendingIntents. The dismiss intent is also the delete intent,
            // so swiping the notification away dismisses the alert.
            PendingIntent dismissPendingIntent = Util.getForegroundService(this,
                    Long.valueOf(alertId).intValue(), dismissIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Action act1 = new NotificationCompat.Action.Builder(
                    R.drawable.ic_close_black_24dp,
                    getString(R.string.cancel), dismissPendingIntent).build();

            // Show a button to play the audio.
            Intent showMicIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("ultimatealexa://alerts/play_sound/" + alertId));
            showMicIntent.setClass(this, AlertService.class);
            PendingIntent showMicPendingIntent = Util.getForegroundService(this,
                    Long.valueOf(alertId).intValue(), showMicIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Action act2 = new NotificationCompat.Action.Builder(
                    R.drawable.ic_play_arrow_black_24dp,
                    getString(R.string.play), showMicPendingIntent).build();

            // Create a notification.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this, "alexa_events")
                            .setLargeIcon(
                                BitmapFactory.decodeResource(getResources(),
                                    R.mipmap.launcher_icon))
                            .setLights(0xFFFF0000, 1000, 1000)
                            .setContentIntent(mainActivityPendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setCategory(NotificationCompat.CATEGORY_REMINDER)
                            .setDeleteIntent(dismissPendingIntent);

            // Title and text for the notification.
            String title;
            if(isReminder) {
                title = getString(R.string.alexa_reminder);
                builder.setTicker(getString(R.string.alexa_reminder))
                        .setSmallIcon(R.drawable.ic_alarm_on_white_24dp);
            }
            else {
                title = getString(R.string.alexa_timer_expired);
                builder.setTicker(getString(R.string.alexa_timer_expired))
                        .setSmallIcon(R.drawable.ic_timer_white_24dp);
            }

            String text;
            if(Util.isValid(customText)) {
                // This is a reminder or timer with custom text. We'll display that as the
                // main text.
                text = customText;
            }
            else {
                // No custom text. We'll show the timestamp in the device's locale.
                java.text.DateFormat dateFormatter =
                        android.text.format.DateFormat.getDateFormat(this);
                java.text.DateFormat timeFormatter =
                        android.text.format.DateFormat.getTimeFormat(this);
                Date date = new Date(timestamp);
                text = android.text.format.DateFormat.format("EEE", date) + " " +
                        dateFormatter.format(date) + " " + timeFormatter.format(date);

                // The date and time are already in the main notification text.
                builder.setShowWhen(false);
            }

            // API 26+ uses custom layouts with matching icons; API 29+ switches to day/night icon
            // variants.
            if(Build.VERSION.SDK_INT >= 26) {
                // Use custom layouts. The icons depend on the Android version in use.
                int dismissIconId = R.drawable.ic_close_black_24dp;
                int micIconId = R.drawable.ic_play_arrow_black_24dp;
                if(Build.VERSION.SDK_INT >= 29) {
                    dismissIconId = R.drawable.ic_close_day_night;
                    micIconId = R.drawable.ic_play_arrow_day_night;
                }
                RemoteViews contentView = new RemoteViews(
                        getPackageName(),
                        R.layout.notification);
                contentView.setTextViewText(R.id.notif_title, title);
                contentView.setTextViewText(R.id.notif_text, text);
                contentView.setImageViewResource(R.id.notif_mic_icon, micIconId);
                contentView.setOnClickPendingIntent(R.id.notif_mic_icon, showMicPendingIntent);
                contentView.setOnClickPendingIntent(R.id.notif_close_icon, dismissPendingIntent);
                contentView.setImageViewResource(R.id.notif_close_icon, dismissIconId);

                RemoteViews bigContentView = new RemoteViews(
                        getPackageName(),
                        R.layout.notification_big);
                bigContentView.setTextViewText(R.id.notif_title, title);
                bigContentView.setTextViewText(R.id.notif_text, text);
                bigContentView.setImageViewResource(R.id.notif_mic_icon, micIconId);
                bigContentView.setOnClickPendingIntent(R.id.notif_mic_icon, showMicPendingIntent);
                bigContentView.setOnClickPendingIntent(R.id.notif_close_icon, dismissPendingIntent);
                bigContentView.setImageViewResource(R.id.notif_close_icon, dismissIconId);

                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomContentView(contentView)
                        .setCustomBigContentView(bigContentView);
            }
            else {
                // Compact-view indexes follow addAction order: 0 is play (act2) and 1 is dismiss
                // (act1).
                builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1))
                        .addAction(act2)
                        .addAction(act1);

                builder.setContentTitle(title);
                builder.setContentText(text);
            }

            // Vibrate the device per this alert's configuration. The pattern will be
            // stored as a comma-separated string in SharedPreferences.
            String vibrationPatternString;
            if(isReminder) {
                vibrationPatternString = prefs.getString("alexa_reminder_vibe_pattern", "");
            }
            else {
                vibrationPatternString = prefs.getString("alexa_timer_vibe_pattern", "");
            }
            if(Util.isValid(vibrationPatternString)) {
                // The pattern alternates off and on durations in milliseconds. For example,
                // "0,500,200,500" vibrates 500, pauses 200, then vibrates 500. Every piece must
                // parse as a long, and the -1 repeat index plays it once.
                String[] pieces = vibrationPatternString.split(",");
                long[] pattern = new long[pieces.length];
                for(int x=0; x<pieces.length; x++) {
                    pattern[x] = Long.parseLong(pieces[x]);
                }
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if(v != null && v.hasVibrator()) {
                    v.vibrate(pattern, -1);  // No repeat.
                }
            }

            // Play audio for this alert (timers and reminders only), if a default ringtone
            // is configured for its type.
            String defaultRingtone;
            if(isReminder) {
                defaultRingtone = prefs.getString("alexa_reminder_ringtone", "");
            }
            else {
                defaultRingtone = prefs.getString("alexa_timer_ringtone", "");
            }
            if(Util.isValid(defaultRingtone)) {
                // The alert's stored audio is played here only when a ringtone is configured for
                // its type. It plays on the notification stream.
                AlertAudioPlayer.getInstance(this, alertId).play(AudioManager.STREAM_NOTIFICATION);
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // ID alertId + 2 matches the cancel on dismiss and, for non-negative alert IDs, stays
            // clear of the foreground notification's ID 1.
            notificationManager.notify(alertId + 2, builder.build());

            // Let the cloud know we've shown the alert, if it's newly shown.
            if(!alertActive) {
                // Only a newly shown alert is reported.
                runWhenConnected(new AlertServiceCommandTask(this, (byte) 1));
            }
            shutdownAfterDelay(120000);
        }
        else if(command == COMMAND_DISMISS_ACTIVE_ALERT) {
            Log.i("AlertService", "Alert " + alertId + " is being deleted.");

            // Cancel the notification, if one is showing. This notification might not
            // exist.
            NotificationManager notifyManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notifyManager.cancel(alertId + 2);

            // Shutdown the sound player for the alarm.
            AlertAudioPlayer.getInstance(this, alertId).stop();

            // Remove the alert and its assets from the database.
            Util.db().delete("alexa_alerts", "_id=?",
                    new String[]{Integer.toString(alertId)});
            // Assets are deleted together with their alert row; files under alert_assets are not
            // touched here.
            Util.db().delete("alexa_alert_assets", "alert_id=?",
                    new String[]{Integer.toString(alertId)});

            shutdownAfterDelay(10000);

            // The cloud is told after the local rows are gone.
            runWhenConnected(new AlertServiceCommandTask(this, (byte) 2));
            shutdownAfterDelay(120000);
        }
        else if(command == COMMAND_PLAY_SOUND) {
            // An explicit play request uses the music stream, unlike the automatic playback on
            // show.
            AlertAudioPlayer.getInstance(this, alertId).play(AudioManager.STREAM_MUSIC);
            shutdownAfterDelay(120000);
        }
        else {
            Log.e("AlertService", "Invalid Arguments", "Bad arguments passed in." +
                    " Command: " + command + "; type: " + alertType);
            shutdownAfterDelay(10000);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.v("AlertService", "Service is being destroyed.");
        Log.v("AlertService", "Disconnecting from AVS.");
        // Disconnects only when connected.
        if(avsInterface != null && avsInterface.isConnected()) {
            avsInterface.disconnect();
        }
        if(foregroundStarted) {
            stopForeground(true);
            foregroundStarted = false;
        }
        avsReady = false;
        super.onDestroy();
    }

    /**
     * Cancel any pending shutdown, then schedule the service to shut down after the given
     * delay.
     */
    public void shutdownAfterDelay(int millis) {
        // Stopping first means only the latest delay counts; each call pushes the shutdown back.
        guardTimer.stop();
        guardTimer.start(millis, new AlertServiceCommandTask(this, (byte) 3));
    }
}
