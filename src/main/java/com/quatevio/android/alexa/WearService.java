/*
 * Runs on the phone as a foreground service that answers a paired watch. Messages arriving through
 * the MessageClient listener drive volume reports and changes, speech-recognition beeps and audio
 * playback. Replies go back through sendMessage to the node that sent the latest message.
 * onStartCommand handles the start request from WearListenerService and the notification's Stop
 * action. The playback fields are shared by the message handlers, startPlayback and stopPlayback,
 * and stopPlayback resets them.
 */
package com.quatevio.android.alexa;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.util.Timer;

import unnamed.CompletionDispatcher;
import unnamed.InstallReferrerListener;
import unnamed.MultiTaskRunnable;
import unnamed.PlaybackTimerTask;
import unnamed.SuccessListener;
import unnamed.WearChannelCallback;

/**
 * A service that exchanges messages and audio with a connected watch.
 */
public class WearService extends Service implements MessageClient.OnMessageReceivedListener {
    public MessageClient messageClient;
    public ChannelClient channelClient;
    public ChannelClient.Channel channel;
    public WearChannelCallback channelCallback;
    public String sourceNodeId;   // Node ID used for messages.
    public Uri audioUri;   // The location for the alexa_audio.mp3 file on this device.
    public final static String MSG_PHONE_IS_READY = "com.quatevio.android.alexa.msg.phone_is_ready";
    public final static String MSG_REQUEST_VOLUME = "com.quatevio.android.alexa.msg.request_volume";
    public final static String MSG_VOLUME_LEVEL = "com.quatevio.android.alexa.msg.volume_level";
    public final static String MSG_SET_VOLUME = "com.quatevio.android.alexa.msg.set_volume";
    public final static String MSG_PLAY_SPEECH_REC_STARTED_BEEP = "com.quatevio.android.alexa.msg.play_sr_started";
    public final static String MSG_PLAY_SPEECH_REC_DONE_BEEP =  "com.quatevio.android.alexa.msg.play_sr_stopped";
    public final static String MSG_SPEECH_REC_BEEP_DONE = "com.quatevio.android.alexa.msg.sr_beep_done";
    public final static String MSG_OPEN_STREAM = "com.quatevio.android.alexa.msg.open_stream";
    public final static String MSG_OPEN_URL = "com.quatevio.android.alexa.msg.open_url";
    public final static String MSG_PLAY = "com.quatevio.android.alexa.msg.play";
    public final static String MSG_SEEK_TO = "com.quatevio.android.alexa.msg.seek_to";
    public final static String MSG_STOP_PLAYBACK = "com.quatevio.android.alexa.msg.stop_playback";
    public final static String MSG_PLAYBACK_FINISHED = "com.quatevio.android.alexa.msg.playback_finished";
    public final static String MSG_PLAYBACK_INFO = "com.quatevio.android.alexa.msg.playback_info";
    public final static String MSG_STOP_RUNNING = "com.quatevio.android.alexa.msg.stop_running";
    public final static String MSG_START_RUNNING = "com.quatevio.android.alexa.msg.start_running";
    public final static String MSG_REMOTE_SHUTDOWN = "com.quatevio.android.alexa.msg.remote_shutdown";
    public final static String MSG_PREFIX = "com.quatevio.android.alexa.msg.";
    public MediaPlayer startBeep;
    public MediaPlayer doneBeep;
    public AlexaAudioPlayer audioPlayer;
    /**
     * Kept even when no player exists yet; stopPlayback resets it to 0.
     */
    public int playbackOffset;   // Offset at which to start playing.
    public boolean playPending;  // Use when we can't play until we have the audio player initialized.
    public int expectedLength;   // The expected stream length, or zero if we don't know.
    public boolean preferMediaPlayer;  // Prefer to use the Android MediaPlayer class rather than AlexaAudioPlayer.
    /**
     * Guards startForegroundNotification so the notification is posted only once per service
     * instance; no code shown here sets it back to false after onCreate.
     */
    public boolean foregroundStarted;
    /**
     * Read from the start Intent. It decides whether the notification gets a Stop action, so it
     * must be set before startForegroundNotification runs.
     */
    public boolean supportsRemoteShutdown;
    /**
     * Recreated by each startPlayback call, because a cancelled Timer cannot be scheduled again.
     */
    public Timer progressTimer;
    public long itemId;  // ID of the current audio item.

    /**
     * Posts an ongoing, minimum-priority status notification on the alexa_sync channel and
     * promotes the service to the foreground. Any later call returns at once.
     */
    public final void startForegroundNotification() {
        if(foregroundStarted) {
            return;   // Prevent this from being called twice.
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(
            this, "alexa_sync"
        )
            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon))
            .setSmallIcon(R.drawable.alexa_icon_white_notif)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setOngoing(true)
            .setContentTitle(getString(R.string.us_connected_to_watch))
            .setContentText(getString(R.string.us_connected_to_watch2));

        // The Stop action sends this service an Intent with the wear_shutdown action.
        // onStartCommand handles it by telling the watch to shut down and then stopping.
        if(supportsRemoteShutdown) {
            // Add a "Stop" action to the notification.
            int iconId;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                iconId = R.drawable.ic_close_day_night;
            } else {
                iconId = R.drawable.ic_close_black_24dp;
            }
            final Intent intent = new Intent(this, WearService.class);
            intent.setAction("com.quatevio.android.alexa.wear_shutdown");
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code.
            // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on.
            final PendingIntent pendingIntent = PendingIntent.getService(this,
                1541201824, intent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            final NotificationCompat.Action action = new NotificationCompat.Action.Builder(
                iconId, getString(R.string.stop_watch_app), pendingIntent).build();
            builder.addAction(action);
        }

        // From Android 14, a foreground service type must be passed;
        // FOREGROUND_SERVICE_TYPE_MANIFEST uses the types declared for this service in the
        // manifest.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(1541201823, builder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
        } else {
            startForeground(1541201823, builder.build());
        }
        foregroundStarted = true;
    }

    public final void stopPlayback() {
        // This will stop playback currently in progress.
        if(audioPlayer != null) {
            // Detaching the completion listener before release keeps the handler set in
            // startPlayback from running for a discarded player.
            audioPlayer.setOnCompletionListener(null);
            audioPlayer.stop();
            audioPlayer.release();
        }
        // All playback state returns to its defaults, so a later open and play start from offset 0
        // with no pending play.
        audioPlayer = null;
        playPending = false;
        playbackOffset = 0;
        preferMediaPlayer = false;
        if(progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * Requires audioPlayer to be non-null, which the MSG_PLAY handler checks before calling. It
     * attaches a completion handler (MultiTaskRunnable mode 6) and starts a fresh timer whose
     * PlaybackTimerTask first runs with no delay.
     */
    public final void startPlayback() {
        audioPlayer.start();
        audioPlayer.setOnCompletionListener(new MultiTaskRunnable(this, (byte) 6));
        // The previous timer is cancelled so an earlier progress task does not keep running
        // alongside the new one.
        if(progressTimer != null) {
            progressTimer.cancel();
        }
        // Runs a periodic task every 200 ms while playing.
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new PlaybackTimerTask(this), 0, 200);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Util.init(this);
        Log.v("WearService", "onCreate() called.");

        // Registers this service for watch messages; onDestroy removes the listener again.
        messageClient = Wearable.getMessageClient(this);
        messageClient.addListener(this);
        playPending = false;
        playbackOffset = 0;
        foregroundStarted = false;
        supportsRemoteShutdown = false;

        channelClient = Wearable.getChannelClient(this);
        channelCallback = new WearChannelCallback(this);
        channelClient.registerChannelCallback(channelCallback);

        itemId = 0;

        // audioUri points at alexa_audio.mp3 in the app's private files directory; this class only
        // builds the Uri.
        final String path = getFilesDir().getAbsolutePath() + "/alexa_audio.mp3";
        audioUri = Uri.fromFile(new File(path));

        // Both beeps are loaded once here and reused for every beep message, and they play on the
        // music stream.
        startBeep = MediaPlayer.create(this, R.raw.speech_rec_beep);
        startBeep.setAudioStreamType(AudioManager.STREAM_MUSIC);
        doneBeep = MediaPlayer.create(this, R.raw.speech_rec_done);
        doneBeep.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Only the start beep gets a completion handler (CompletionDispatcher mode 2).
        startBeep.setOnCompletionListener(new CompletionDispatcher(this, (byte) 2));
    }

    @Override
    public void onDestroy() {
        Log.v("WearService", "onDestroy() called.");
        // Playback is stopped first, which releases the player and cancels the timer before the
        // clients are detached.
        stopPlayback();
        messageClient.removeListener(this);
        channelClient.unregisterChannelCallback(channelCallback);
        // MediaPlayer.create returns null when it cannot create a player, hence the null checks
        // before each release.
        if(startBeep != null) {
            startBeep.release();
        }
        if(doneBeep != null) {
            doneBeep.release();
        }
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent me) {
        // Each message replaces the reply target, so responses go to whichever node sent last.
        sourceNodeId = me.getSourceNodeId();
        final String path = me.getPath();
        final byte[] data = me.getData();
        // With no payload the Bundle stays empty, so every later lookup returns its default, such
        // as 0 for id and offset.
        Bundle bundle = new Bundle();
        if(data != null) {
            final DataMap dataMap = DataMap.fromByteArray(data);
            bundle = dataMap.toBundle();
        }
        Log.v("WearService", "Message received from " + sourceNodeId + " with message type " +
            path + ": " + Log.bundleToString(bundle, 2));

        // The paths are tested one after another without else; each path string matches at most
        // one of them.
        if(path.equals(MSG_REQUEST_VOLUME)) {
            // Report the current music volume.
            int vol = 0;
            // A muted stream reports 0, whatever its stored volume is.
            if(!Util.isAudioStreamMuted(this, AudioManager.STREAM_MUSIC)) {
                final AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                float fMaxVol = ((Integer)audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).floatValue();
                float fCurrentVol = ((Integer)audio.getStreamVolume(AudioManager.STREAM_MUSIC)).floatValue();
                // Converts the stream index to a percentage. For example, a current volume of 7
                // with a maximum of 15 gives 7 * 100 / 15 = 46.67, which rounds to 47.
                vol = Math.round(fCurrentVol * 100.0f / fMaxVol);
            }

            final DataMap dataMap = new DataMap();
            dataMap.putInt("volume", vol);
            sendMessage(MSG_VOLUME_LEVEL, dataMap);
        }
        if(path.equals(MSG_SET_VOLUME)) {
            // The watch is requesting that the music volume be set to a certain level.
            final AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            float fMaxVol = ((Integer)audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).floatValue();
            float fNewVol = bundle.getFloat("level");
            // Maps the percentage back to a stream index. A level of 50 with a maximum of 15 gives
            // 50 * 15 / 100 = 7.5, which rounds to 8; a missing level gives 0.
            int vol = Math.round(fNewVol * fMaxVol / 100.0f);
            // Flags of 0 change the volume without showing the system volume UI.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
        }
        if(path.equals(MSG_PLAY_SPEECH_REC_STARTED_BEEP)) {
            // This code plays the standard beep sound when speech recognition starts.
            startBeep.start();
        }
        if(path.equals(MSG_PLAY_SPEECH_REC_DONE_BEEP)) {
            // This code plays the standard beep sound when speech recognition stops.
            doneBeep.start();
        }
        if(path.equals(MSG_OPEN_URL)) {
            // Open the audio item at the given URL.
            if(!bundle.containsKey("url")) {
                Log.e("WearService", "No url in Open URL message.");
                return;
            }

            // Save the ID of the audio item.
            itemId = bundle.getLong("id", 0);
            Log.v("WearService", "Received audio item ID: " + itemId);
            // Any current player is detached, stopped and released, and the progress timer is
            // cancelled, before the new player replaces it.
            if(audioPlayer != null) {
                audioPlayer.setOnCompletionListener(null);
                audioPlayer.stop();
                audioPlayer.release();
            }
            if(progressTimer != null) {
                progressTimer.cancel();
            }
            audioPlayer = new AlexaAudioPlayer(this,
                Uri.parse(bundle.getString("url")), bundle.getBoolean("prefer_media_player", false));
            // Opening an item also makes sure the service is in the foreground.
            startForegroundNotification();
        }
        if(path.equals(MSG_OPEN_STREAM)) {
            // Prepare for an incoming audio stream.
            preferMediaPlayer = bundle.getBoolean("prefer_media_player", false);
            expectedLength = bundle.getInt("expected_length", 0);
            startForegroundNotification();

            // Save the ID of the audio item.
            itemId = bundle.getLong("id", 0);
            Log.v("WearService", "Received audio item ID: " + itemId);
        }
        if(path.equals(MSG_SEEK_TO)) {
            // The offset is stored even when there is no player, and it is applied at once when
            // one exists.
            playbackOffset = bundle.getInt("offset", 0);
            if(audioPlayer != null) {
                audioPlayer.seekTo(playbackOffset);
            }
        }
        if(path.equals(MSG_PLAY)) {
            // We got everything we need to play the audio. We cannot be guaranteed to get MSG_PLAY
            // AFTER MSG_OPEN_STREAM or MSG_OPEN_URL, so that's why we have variable "playPending".
            if(audioPlayer != null) {
                startPlayback();
            } else {
                playPending = true;
            }
        }
        if(path.equals(MSG_STOP_PLAYBACK)) {
            stopPlayback();
        }
        if(path.equals(MSG_STOP_RUNNING)) {
            // Removes the notification, releases playback and stops the service. These are the
            // same steps as the notification's Stop action, but the watch is not messaged.
            stopForeground(true);
            stopPlayback();
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Handles the start request from WearListenerService. The remote-shutdown flag is read
        // before startForegroundNotification so the Stop action can be added.
        if(intent != null && MSG_START_RUNNING.equals(intent.getAction())) {
            supportsRemoteShutdown = intent.getBooleanExtra("supports_remote_shutdown", false);
            startForegroundNotification();
            // sourceNodeId is set before sendMessage, which addresses the ready message to it.
            sourceNodeId = intent.getStringExtra("source_node_id");

            // Tell the other node that we are ready.
            sendMessage(MSG_PHONE_IS_READY, null);
        } else if(intent != null && "com.quatevio.android.alexa.wear_shutdown".equals(intent.getAction())
            && sourceNodeId != null) {
            // Tell the other node to shut down, then stop this service.
            sendMessage(MSG_REMOTE_SHUTDOWN, null);
            stopForeground(true);
            stopPlayback();
            stopSelf();
        } else {
            // This branch is also reached with a null Intent, which START_STICKY allows when the
            // system restarts the service.
            Log.w("WearService", "Invalid Intent",
                "WearService started with invalid intent: " + Log.intentToString(intent, 2));
        }
        return START_STICKY;
    }

    public void sendMessage(final String path, @Nullable DataMap dataMap) {
        // Sends a message to the other node. We set up listeners to report on the result.
        final byte[] data;
        if(dataMap != null) {
            data = dataMap.toByteArray();
        } else {
            data = null;
        }

        // The message is sent to the current sourceNodeId. Success goes to SuccessListener mode
        // 10, and failure goes to an InstallReferrerListener given this service, the path, mode 25
        // and false.
        final Task<Integer> task = messageClient.sendMessage(sourceNodeId, path, data);
        task.addOnSuccessListener(new SuccessListener((byte) 10));
        task.addOnFailureListener(new InstallReferrerListener(this, path,
            (byte) 25, false));
    }
}
