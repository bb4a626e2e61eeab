package com.quatevio.android.alexa;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import unnamed.AlertAudioPlaybackTask;

/**
 * This will be used to play audio for a particular Alexa alert.
 * <p>
 * Only one instance of AlertAudioPlayer is kept for any particular alert ID.
 */

public class AlertAudioPlayer {

    // One instance per alert ID.
    public final static HashMap<Integer,AlertAudioPlayer> instances = new HashMap<Integer,AlertAudioPlayer>();

    /**
     * Retrieve an instance of AlertAudioPlayer, creating a new one as needed.
     * @param context
     * @param alertId
     * @return Instance of AlertAudioPlayer
     */
    public static AlertAudioPlayer getInstance(Context context, int alertId) {
        // Players are cached per alert ID, so stop() reaches the same player that play() started.
        if(instances.containsKey(alertId)) {
            return instances.get(alertId);
        }
        else {
            instances.put(alertId, new AlertAudioPlayer(context, alertId));
            return instances.get(alertId);
        }
    }

    /**
     * Constructor. getInstance() should be used to get an instance of this class.
     * @param context Context to use.
     * @param alertId Alert ID to create AlertAudioPlayer instance for.
     */
    public AlertAudioPlayer(Context context, final int alertId) {
        // The application context is kept because instances live in a static map, outliving any
        // single service or activity.
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        playing = false;

        // Copy alert asset files from the database into the alert_assets directory.
        // We keep the path of each file we actually store. This is how we know what to play.
        ArrayList<Uri> tempAudioUris = new ArrayList<Uri>();
        final File assetsDir = new File(this.context.getFilesDir(), "alert_assets");
        // Each alert's files go under alert_assets/<alertId>. If either directory can't be
        // created, audioUris stays empty and play() falls back to the default ringtone.
        if(assetsDir.exists() || assetsDir.mkdirs()) {
            // Columns are read by position because every column is selected. In alexa_alerts, 5
            // holds the asset IDs; 2, 7 and 8 (read below) hold type, loop count and pause.
            Cursor db_cursor = Util.db().query("alexa_alerts", null,
                    "_id=?", new String[]{Integer.toString(alertId)},
                    null, null, null);
            try {
                if (db_cursor.moveToFirst()) {
                    String audioIds = db_cursor.getString(5);
                    if (Util.isValid(audioIds)) {
                        final File thisAlertDir = new File(assetsDir, Integer.toString(alertId));
                        if(thisAlertDir.exists() || thisAlertDir.mkdirs()) {
                            // Organize our frames so we don't fetch and store the same one more
                            // than once.
                            HashMap<String, Uri> fileLocations = new HashMap<String, Uri>();

                            // Asset IDs are tab-separated and may repeat. For example, "a\tb\ta"
                            // writes files for a and b once and plays a, b, a in that order.
                            for (String assetId:StringUtils.split(audioIds, "\t")) {
                                if (!fileLocations.containsKey(assetId)) {
                                    Cursor asset_cursor = Util.db().query("alexa_alert_assets", null,
                                            "alert_id=? and asset_id=?",
                                            new String[]{Integer.toString(alertId), assetId},
                                            null, null, null);
                                    try {
                                        if (asset_cursor.moveToFirst()) {
                                            // In alexa_alert_assets, column 3 is the asset URI, 4
                                            // the downloaded flag and 5 the audio bytes. The file
                                            // is named after the URI's last path segment.
                                            String uriString = asset_cursor.getString(3);
                                            String filename = Uri.parse(uriString).getLastPathSegment();
                                            File outputFile = new File(thisAlertDir,
                                                    filename);
                                            Log.v("AlertAudioPlayer", "Storing file: " + outputFile.toString());
                                            boolean result = asset_cursor.getInt(4) != 0;
                                            // One undownloaded asset empties the whole list and
                                            // ends the loop, so no partial sequence plays. Files
                                            // already written stay on disk.
                                            if (!result) {
                                                Log.d("AlertAudioPlayer", "Asset " + filename +
                                                        " for alert ID " + alertId +
                                                        " was not downloaded successfully.");
                                                tempAudioUris.clear();
                                                break;
                                            }
                                            byte[] frameData = asset_cursor.getBlob(5);
                                            try {
                                                FileOutputStream fos = new FileOutputStream(outputFile);
                                                try {
                                                    fos.write(frameData, 0, frameData.length);
                                                } finally {
                                                    fos.close();
                                                }
                                                // Only files actually written are listed. A failed
                                                // write drops that one clip instead of aborting.
                                                tempAudioUris.add(Uri.fromFile(outputFile));
                                                fileLocations.put(assetId, Uri.fromFile(outputFile));
                                            } catch (IOException e) {
                                                Log.e("AlertAudioPlayer", "Unable to write alert asset file " +
                                                        outputFile.toString(), e);
                                            }
                                        } else {
                                            Log.e("AlertAudioPlayer", "Missing Database Entry", "Alert asset ID " +
                                                    assetId + " was missing from the database.");
                                        }
                                    } finally {
                                        asset_cursor.close();
                                    }
                                } else {
                                    // We've already stored this file before. It can be used again.
                                    tempAudioUris.add(fileLocations.get(assetId));
                                }
                            } // end for each asset
                        }
                        else {
                            Log.e("AlertAudioPlayer", "Could not create directory for alert: " +
                                    thisAlertDir.toString());
                        }
                    }
                    else {
                        Log.d("AlertAudioPlayer", "Alert ID " + alertId + " has no audio files.");
                    }
                }
                else {
                    String errorMsg = "No database entry found in getAlertAudioFiles() for " +
                            "alert ID " + alertId;
                    Log.w("AlertAudioPlayer", "Missing Database Entry", errorMsg);
                }
            } finally {
                db_cursor.close();
            }
        }
        else {
            // An error occurred, and we could not create the directory to put the
            // alert assets in.
            Log.e("AlertAudioPlayer", "Could not create alert_assets directory: " +
                    assetsDir.toString());
        }
        audioUris = tempAudioUris;

        // Get certain settings for this alert.
        remainingLoops = 1;
        // These defaults of one pass and no pause apply when the alert row is missing.
        loopCount = 1;
        pauseMillis = 0;
        Cursor db_cursor = Util.db().query("alexa_alerts", null,
                "_id=?", new String[]{Integer.toString(alertId)},
                null, null, null);
        if(db_cursor.moveToFirst()) {
            remainingLoops = db_cursor.getInt(7);
            // Both start from column 7. loopCount keeps the requested total, while remainingLoops
            // counts down during playback.
            loopCount = db_cursor.getInt(7);
            pauseMillis = db_cursor.getInt(8);
            alertType = db_cursor.getInt(2);
        }
        db_cursor.close();
    }

    /**
     * Play the alert.
     * @param streamType One of the AudioManager stream types, such as ALARM or MUSIC.
     */
    public void play(int streamType) {
        if(playing) {
            // Return if we're already playing!
            return;
        }
        else {
            requestedAlertId = streamType;
            // An empty list means the alert has no usable stored audio.
            if(audioUris.size() == 0) {
                // If there is no alert file to play, then determine if any default ringtone
                // is set for this type of event. If there is one, use that.
                // Otherwise, there isn't anything to play.
                String defaultRingtone;
                // Type 1 is a timer and 3 a reminder; any other type uses the alarm ringtone.
                if(alertType == 1) {
                    defaultRingtone = prefs.getString("alexa_timer_ringtone", "");
                }
                else if(alertType == 3) {
                    defaultRingtone = prefs.getString("alexa_reminder_ringtone", "");
                }
                else {
                    defaultRingtone = prefs.getString("alexa_alarm_ringtone", "");
                }

                if(Util.isValid(defaultRingtone)) {
                    Log.v("AlertAudioPlayer", "Using default URI of " +
                            defaultRingtone);
                    // The ringtone URI is appended to audioUris itself, so the list is no longer
                    // empty on later play() calls.
                    audioUris.add(Uri.parse(defaultRingtone));

                    // Also set the number of loops for the default alert.
                    remainingLoops = 1;
                    loopCount = 1;
                    pauseMillis = 0;
                }
                else {
                    Log.v("AlertAudioPlayer", "Nothing to play, since no audio " +
                            "is specified for this alert.");
                    return;
                }
            }

            playing = true;
            // Starts at -1 because playNextClip() increments before reading, so the first clip
            // played is index 0.
            currentIndex = -1;
            // Resetting from loopCount lets a later play() run a full set of passes again.
            remainingLoops = loopCount;
            playNextClip();
        }
    }

    /**
     * Stop playing an alert.
     */
    public void stop() {
        if(playing) {
            // Cancels a pending between-pass pause so playback can't restart after stop(). If
            // mediaPlayer is not set yet, the resulting exception is caught and logged.
            guardTimer.stop();
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                Log.d("AlertAudioPlayer", "An exception occurring when stopping " +
                        "alert playback.", e);
            }
            playing = false;
        }
    }

    /**
     * Play the next audio clip.
     */
    public final void playNextClip() {
        currentIndex += 1;
        // Example: two clips with loopCount 3 play indexes 0 and 1 three times, as remainingLoops
        // goes 3, 2, 1, 0. A loopCount of 0 or less still gives one pass, because the first
        // decrement already leaves it at or below zero.
        if(currentIndex >= audioUris.size()) {
            // We've finished playing the last audio clip.
            Log.v("AlertAudioPlayer", "Finished playing last audio clip.");
            remainingLoops -= 1;
            if(remainingLoops > 0) {
                Log.v("AlertAudioPlayer", "Will start over again. Remaining times: " +
                        remainingLoops);
                currentIndex = -1;
                // The restart is deferred through guardTimer, which stop() cancels. With no pause,
                // the immediate recursive call goes straight to index 0, since play() ensures the
                // list is not empty.
                if(pauseMillis > 0) {
                    Log.v("AlertAudioPlayer", "Pausing for " + pauseMillis +
                            " millis.");
                    guardTimer.start(pauseMillis, new AlertAudioPlaybackTask(
                            AlertAudioPlayer.this, (byte) 0));
                }
                else {
                    // Start the next clip right away.
                    playNextClip();
                }
            }
            else {
                // There's no more looping to do, so just exit.
                playing = false;
            }
        }
        else {
            // Play the next clip.
            Log.v("AlertAudioPlayer", "About to play file at index " +
                    currentIndex);
            (new Handler(context.getMainLooper())).post(new AlertAudioPlaybackTask(
                    AlertAudioPlayer.this, (byte) 1));
        }
    }

    public final Context context;  // The application context.
    /**
     * Times the pause between passes; stop() cancels it.
     */
    public final GuardTimer guardTimer = new GuardTimer();
    public boolean playing; // True while we play one or more clips, false otherwise.
    public final ArrayList<Uri> audioUris; // The URIs of local files we play for an alert.
    public int currentIndex;  // Index of current audio file we're playing.
    public final SharedPreferences prefs;
    public int alertType; // Remembered from our constructor.
    public int requestedAlertId; // Remembered from our play() method.
    public int remainingLoops;  // Number of times we still need to play our alerts.
    public int loopCount;  // How many times we were asked to loop.
    public int pauseMillis; // How long to wait between alerts.
    public MediaPlayer mediaPlayer;
}
