/*
 * Runs as a bound and started Android service that holds the AVS connection, listens for a wake
 * word, records spoken commands and plays the speech and audio streams AVS returns. onBind and
 * onStartCommand both call initService first, which creates the preferences, directive queue,
 * timers, tone players, wake locks and AlexaUtils that every other method relies on. Directives
 * arrive through onDirectiveReceived: audio ones are queued and drained by processAudioDirective
 * into startAudioPlayback, while volume, alert, template and system directives are answered
 * directly. The alexaState integer, with recognizerState for the wake word detector, gates almost
 * every entry point. Results reach bound clients through sendMessage, keyed by each client's
 * unique ID.
 */
package com.quatevio.android.alexa;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServiceMessageHandler;
import unnamed.CommonUtils;
import unnamed.AvsServiceTask;
import unnamed.AvsAuthListener;
import unnamed.ConnectionErrorTask;
import unnamed.SendMessageTask;
import unnamed.CommandCompletionListener;
import unnamed.AvsEventReceiver;
import unnamed.CommonUtils2;
import unnamed.EndpointChangeCallback;
import unnamed.PhoneCallListener;
import unnamed.ClientInfo;
import unnamed.AvsMediaCallback;
import unnamed.TaskRunnable3;

/**
 * This is the service that connects to Amazon and communicates with Alexa.
 */
public class AvsService extends Service
        implements AlexaUtils.Callback,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Broadcast action that pauseReceiver is registered for in initService; the foreground
     * notification's pause button fires it through a PendingIntent.
     */
    public static final String ACTION_PAUSE_BUTTON_TAPPED = "com.quatevio.android.alexa.pause_button_tapped";
    /**
     * Broadcast action that playWakeWordReceiver listens for; senders must use this exact string,
     * since the receiver filter is built from the constant.
     */
    public static final String ACTION_PLAY_LAST_COMMAND = "com.quatevio.android.alexa.play_wake_word_audio";
    /**
     * Broadcast action that remoteTriggerReceiver listens for; the notification's mic button fires
     * it, so tapping that button reaches the service as a broadcast rather than a direct call.
     */
    public static final String ACTION_REMOTE_TRIGGER = "com.quatevio.android.alexa.remote_trigger";

    /**
     * Constants for states the Alexa connection can be in.
     */
    public static final int ALEXA_LOGGED_OUT = 1;
    public static final int ALEXA_INITIALIZING = 2;
    /**
     * Entered from ALEXA_INITIALIZING when onDownchannelLost runs before a first downchannel
     * exists; runDelayedAction treats it like ALEXA_INITIALIZING and builds a fresh AlexaUtils.
     */
    public static final int ALEXA_NO_DOWNCHANNEL = 3;
    public static final int ALEXA_IDLE = 4;
    public static final int ALEXA_LISTENING_WAKE_WORD = 5;
    public static final int ALEXA_LISTENING_COMMAND = 6;
    /**
     * Set by onAudioCaptureDone once recording ends; a 30-second listenTimer task then runs while
     * the response is awaited, and handlePause in this state only flags the coming audio for
     * discarding.
     */
    public static final int ALEXA_SENDING_COMMAND = 7;
    public static final int ALEXA_PLAYING = 8;
    /**
     * Holds one of the ALEXA_ constants, starting at 0 (none of them) until initService sets
     * ALEXA_INITIALIZING. onDownchannelEstablished moves connection states to IDLE,
     * listenForWakeWord sets LISTENING_WAKE_WORD unless playing, listenForCommand sets
     * LISTENING_COMMAND, onAudioCaptureDone sets SENDING_COMMAND and startAudioPlayback sets
     * PLAYING.
     */
    public int alexaState;

    // Valid wake word recognizer states
    public static final int PS_UNINITIALIZED = 1;
    public static final int PS_INITIALIZING = 2;
    public static final int PS_CLOSED = 3;
    public static final int PS_OPEN = 4;
    public static final int PS_FAILED_INITIALIZATION = 5;
    /**
     * Holds one of the PS_ constants: initService sets PS_UNINITIALIZED, initWakeWordDetector
     * moves it to PS_INITIALIZING, listenForWakeWord sets PS_OPEN and stopListeningForWakeWord
     * sets PS_CLOSED. listenForWakeWord refuses to start in PS_UNINITIALIZED and
     * PS_FAILED_INITIALIZATION.
     */
    public int recognizerState;

    /**
     * Static flag set by listenForWakeWord and cleared by stopListeningForWakeWord and onDestroy,
     * each time followed by a widget update; being static, it is shared across service instances
     * in the same process.
     */
    public static boolean _isListeningForWakeWord;

    /**
     * Both counters are static and start at 1. Event senders use messageIdCounter++ directly as
     * well as nextMessageId, so each event takes the current value and advances it by one.
     */
    public static int messageIdCounter = 1;
    /**
     * Advanced once per recording in listenForCommand2, so each Recognize stream gets its own
     * recording ID alongside its message ID.
     */
    public static int recordingIdCounter = 1;

    /**
     * For tracking what components are connected to this service.
     * The keys are unique IDs for each component. The values
     * are instances of ClientInfo.
     */
    public HashMap clients;

    public HashMap playerInfoDirectives; // Player info directives, keyed by audio item ID
    public HashMap savedPlayerInfoDirectives; // Player info directives, keyed by the playing directive's audio item ID
    /**
     * Compared with the TelephonyManager call states: while RINGING or OFFHOOK, listenForCommand,
     * handlePlay and updateWakeWordListening all refuse to start anything. initService resets it
     * to CALL_STATE_IDLE.
     */
    public int callState;     // The current phone call state
    public long messageCount = 0L; // Counts type 13 messages, so only every 10th one is logged

    public OkHttpClient httpClient;
    public AlexaUtils alexaUtils;
    public WakeWordDetector wakeWordDetector;
    public WakeWordCallback wakeWordHelper;
    public SharedPreferences prefs;
    public AlexaAudioDirective currentAudioDirective;
    public LinkedList audioDirectiveQueue;
    public AudioManager audioManager;
    public AlexaAudioPlayer audioPlayer;
    public Timer timer;
    public GuardTimer idleTimer; // Runs the idle handling once the queue is empty
    public GuardTimer focusTimer; // For waiting on audio focus

    /**
     * One timer carries three different timeouts: 8 s after a background listener is launched, 15
     * s for recording and 30 s for the response. listenForCommand stops it before recording, and
     * onAudioCaptureDone stops it before arming the 30-second wait.
     */
    public GuardTimer listenTimer; // Limits the time spent listening for or waiting on a command
    public AvsEventReceiver remoteTriggerReceiver;
    public AvsEventReceiver pauseReceiver;
    public AvsEventReceiver settingsReceiver;
    public AvsEventReceiver shutdownReceiver;
    public AvsEventReceiver screenStateReceiver;
    public AvsEventReceiver playWakeWordReceiver;
    public AvsEventReceiver timezoneReceiver;
    public PhoneCallListener phoneListener;
    public AvsContext avsContext;
    public AudioRecord commandRecorder;
    public AudioRecord recognitionRecorder;
    public MediaPlayer beepPlayer = null;
    public MediaPlayer doneTonePlayer = null;
    /**
     * The running CommandRecorderTask; onAudioCaptureDone and cancelCommand cancel it, and
     * onAudioCaptureDone does nothing while it is null.
     */
    public AsyncTask task;
    /**
     * Cleared in onDownchannelEstablished on every path; while true, the next downchannel is
     * handled as the first connection and triggers VerifyGateway.
     */
    public boolean awaitingDownchannel; // True until the first downchannel has been established
    public boolean listenAfterSpeech;    // Set to true if ExpectSpeech was issued
    public boolean screenOn;
    public boolean inForeground = false;  // Whether or not the service is in the foreground
    /**
     * Cleared again by handlePlay, handleNextCommand, handlePrevious, onAudioCaptureDone, a focus
     * gain that restarts the player, and a ResetUserInactivity directive whose cause is
     * gui_action.
     */
    public boolean stopCommandIssued; // Set to true when the user stops playback. Later audio directives are discarded.
    /**
     * These three hold the arguments of the last listenForCommand call; onAudioCaptureDone reads
     * them to decide whether the done tone plays.
     */
    public boolean listenFromButton;
    public boolean listenExpectingSpeech;
    public boolean listenWasWakeWord;
    public boolean commandInterruptingPlayback; // Used to tell if an interrupted play should be restarted after a failed wake word detection
    public boolean audioFocusHeld; // Indicates if we were able to get audio focus.
    /**
     * Read in onDownchannelEstablished: when true, the next downchannel resends discovery, state
     * synchronization, pings and inactivity reports, and the flag is cleared.
     */
    public boolean endpointSwitch; // Set to true when about to switch endpoints.
    public MediaSession mediaSession;
    public PlaybackState.Builder playbackStateBuilder;
    /**
     * Set first in initService and cleared first in onDestroy. It gates the one-time setup block,
     * makes createAlexaUtils, onDirectiveReceived and the handle* methods ignore calls after
     * destruction, and silences RemoteException logging.
     */
    public boolean serviceActive = false;
    /**
     * Taken from the detector in listenForCommand2 when a wake word command is recorded with
     * double_check_wake_word on, and sent with the Recognize event.
     */
    public WakeWordDetector.WakeWordVerificationData verificationData;
    public boolean screenWakeForced = false;
    /**
     * Both are created in initService without being acquired; setWakeLocks acquires one and
     * releases the other, and releaseWakeLocks drops both.
     */
    public PowerManager.WakeLock partialWakeLock = null;
    public PowerManager.WakeLock screenDimWakeLock = null;
    /**
     * Set in processAudioDirective when two consecutive speech directives carry the same caption
     * text; reset to false before each comparison.
     */
    public boolean speechRepeated;
    public boolean isLoggedIn; // Set once a token is received

    /**
     * Dialog ID of the latest audio directive or NewDialogRequest. It starts empty, so the first
     * directive that carries an ID counts as a new dialog and queued items with other IDs are
     * purged.
     */
    public String dialogRequestId;
    /**
     * Set from the last ExpectSpeech payload and sent with every Recognize event until the next
     * ExpectSpeech, which resets it to null when the payload has none.
     */
    public JSONObject initiator;
    /**
     * Created in onDownchannelEstablished for the VerifyGateway event; run and cleared in
     * onDirectiveReceived when AVS answers VerifyGateway with INTERNAL_SERVICE_EXCEPTION.
     */
    public ConnectionErrorTask pendingVerifyRunnable;

    // Tracks the current template directive, if any
    public AlexaDirective currentTemplateDirective;

    public boolean duckable; // True while our audio is ducked for another app
    /**
     * startAudioPlayback compares the current time with this: within 30 000 ms of ducking,
     * playback starts without a new focus request.
     */
    public long duckStartTime; // The time stamp of when the current audio ducking began
    public ConnectionErrorTask focusDelayedRunnable; // Holds the playing runnable when audio focus is delayed

    /**
     * Generates a new message ID for use in a JSON message.
     * @return The next message ID to use
     */
    public static int nextMessageId() {
        // Post-increment returns the current value and then advances the shared counter, so the
        // first call returns 1 and the next returns 2.
        return messageIdCounter++;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Util.init and initService run on every bind; initService repeats only the parts still
        // missing, so a second bind does not redo the one-time setup.
        Util.init(this);
        Log.v("AvsService", "onBind() called with Intent: " + Log.intentToString(intent, 2));
        initService();

        // Return an object for clients to communicate to the service
        if (intent.hasExtra("unique_id")) {
            // Each binding client gets its own Messenger backed by a ServiceMessageHandler; the
            // client is keyed by its unique_id, so binding again with the same ID replaces the
            // earlier entry.
            ClientInfo clientInfo = new ClientInfo();
            clientInfo.messenger = new Messenger(new ServiceMessageHandler(this, (byte) 3));
            if (intent.getBooleanExtra("can_display_ui", false)) {
                clientInfo.canDisplayUi = true;
            } else {
                clientInfo.canDisplayUi = false;
            }
            // Defaults to true, so a client that omits the extra forces the service into the
            // foreground as soon as updateForegroundState runs.
            clientInfo.requireForeground = intent.getBooleanExtra("require_foreground_service", true);
            clients.put(intent.getStringExtra("unique_id"), clientInfo);
            updateForegroundState(); // Some clients may not require the service to go in the foreground.
            return clientInfo.messenger.getBinder();
        } else {
            Log.e("AvsService", "No unique ID in bind.", "Unique ID not received in onBind().");
            // Returning a null binder leaves the client without a channel, and nothing is added to
            // clients.
            return null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Util.init(this);
        Log.v("AvsService", "onStartCommand() called with Intent: " + Log.intentToString(intent, 2));
        // Started instances pass through the same initialization as bound ones, so a start without
        // any bind still connects to AVS.
        initService();
        // START_STICKY asks the system to recreate the service if it is killed, which runs
        // onStartCommand and initService again.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v("AvsService", "onUnbind() called. Intent: " +
                Log.intentToString(intent, 2));
        // Entries in clients are not removed here; a client's entry stays until another bind
        // replaces it under the same unique ID.
        return false;
    }

    @Override
    public void onDestroy() {
        Log.v("AvsService", "onDestroy() called.");
        // Cleared first so directives, retries and RemoteExceptions arriving during teardown are
        // ignored or not logged.
        serviceActive = false;
        if (wakeWordDetector != null) {
            wakeWordDetector.cancel();
            wakeWordDetector.release();
            // Only the helper reference is dropped; the detector field keeps its cancelled,
            // released instance.
            wakeWordHelper = null;
        }
        _isListeningForWakeWord = false;
        if (alexaUtils != null) {
            alexaUtils.fullShutdown();
        }
        if (timer != null) {
            timer.cancel();
        }

        // Record the playback position before stopping any playing audio.
        if (alexaState == ALEXA_PLAYING && audioPlayer != null) {
            if (currentAudioDirective != null) {
                currentAudioDirective.currentOffset = audioPlayer.getCurrentPosition();
                avsContext.handleStop(currentAudioDirective);
            }
            audioPlayer.stop();
            audioPlayer.release();
        }
        // abandonAudioFocus acts only when focus is held or ducked, so calling it here without
        // playback does nothing.
        abandonAudioFocus();
        releaseWakeLocks();
        Util.updateWidget(this);

        // Each receiver is unregistered only if initService created it, since initService
        // registers them on demand and some may never have been set up.
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
        if (remoteTriggerReceiver != null) {
            unregisterReceiver(remoteTriggerReceiver);
        }
        if (pauseReceiver != null) {
            unregisterReceiver(pauseReceiver);
        }
        if (settingsReceiver != null) {
            unregisterReceiver(settingsReceiver);
        }
        if (shutdownReceiver != null) {
            unregisterReceiver(shutdownReceiver);
        }
        if (playWakeWordReceiver != null) {
            unregisterReceiver(playWakeWordReceiver);
        }
        if (timezoneReceiver != null) {
            unregisterReceiver(timezoneReceiver);
        }

        // Only the service's own recorder is released here, and only when initialized; the
        // detector's recorder goes with wakeWordDetector.release above.
        if (commandRecorder != null && commandRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
            commandRecorder.release();
        }
        if (beepPlayer != null) {
            beepPlayer.release();
        }
        if (doneTonePlayer != null) {
            doneTonePlayer.release();
        }
        // stopForeground(true) also removes the ongoing notification shown by
        // showForegroundNotification.
        if (inForeground) {
            stopForeground(true);
        }
        if (phoneListener != null) {
            // listen with 0 removes the call-state listener; any exception is swallowed so the
            // remaining teardown still runs.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
            try {
                telephonyManager.listen(phoneListener, 0);
            } catch (Exception e) {
                // Empty
            }
        }
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
        // saveContext runs last, after handleStop has recorded the final offset of any playing
        // directive.
        avsContext.saveContext();
        super.onDestroy();
    }

    // Sends a message to all connected clients.
    public void sendMessage(int what, int arg1, int arg2, Bundle data) {
        // Broadcasts to each registered client in turn through the per-client overload, which may
        // defer delivery for clients without a reply Messenger.
        for (String clientID : (Set<String>) clients.keySet()) {
            sendMessage(clientID, what, arg1, arg2, data);
        }
    }

    /**
     * Sends a message to a specific client. If there is no Messenger
     * established yet, the message is handed to a background task. The parameters
     * correspond to those of the Message class.
     * @param what The "what" for the Message
     * @param arg1 The arg1 for the Message
     * @param arg2 The arg2 for the Message
     * @param data Bundle to go in the message's data buffer
     */
    public void sendMessage(String clientID, int what, int arg1, int arg2, Bundle data) {
        // A message for an unknown client ID is logged and dropped, not queued.
        if (!clients.containsKey(clientID)) {
            Log.e("AvsService", "Missing Client", "Can't send message " + what + " to client " + clientID +
                    " because the client is missing from _clients.");
            return;
        }

        // If we haven't bound yet, use AsyncTask to send the message
        if (((ClientInfo)clients.get(clientID)).outgoingMessenger == null) {
            Log.d("AvsService", "Can't send message " + what + " to client " +
                    clientID + " immediately because outgoingMessenger is null.");
            new SendMessageTask(this, clientID, what, arg1, arg2, data)
                    .executeOnExecutor(Util.ALEXA_EXECUTOR);
            return;
        }

        // Message.obtain reuses a pooled Message; the null target is not used, because
        // Messenger.send delivers to the client's handler.
        Message message = Message.obtain(null, what);
        message.arg1 = arg1;
        message.arg2 = arg2;
        if (data != null)
            message.setData(data);

        try {
            // Type 13 messages are logged only when messageCount is a multiple of 10 before the
            // send. With counts 0 through 10, the first and eleventh messages are logged. The
            // count rises only after a successful send, so a failed send leaves the next log
            // decision unchanged.
            if (what != 13 || (messageCount % 10L == 0L)) {
                Log.v("AvsService", "Sending Message: client: " + clientID +
                        "; type: " + message.what +
                        "; arg1: " + message.arg1 +
                        "; Data: " + Log.bundleToString(message.getData(), 2));
            }
            ((ClientInfo)clients.get(clientID)).outgoingMessenger.send(message);

            if (what == 13) {
                messageCount++;
            }
        } catch (RemoteException e) {
            // RemoteExceptions raised after onDestroy cleared serviceActive are dropped without
            // logging.
            if (serviceActive) {
                Log.e("AvsService", "RemoteException",
                        "Got RemoteException when try to send message of type " + what +
                                " to " + clientID, e);
            }
        }
    }

    /**
     * Creates the AlexaUtils object.
     */
    public final void createAlexaUtils() {
        // After onDestroy no new AlexaUtils is made, so a delayed runDelayedAction cannot
        // reconnect a destroyed service.
        if (!serviceActive) {
            return;
        }
        // The shared httpClient, with the 30-second timeouts set in initService, is reused; a
        // fresh AvsAuthListener is built for each new AlexaUtils.
        alexaUtils = new AlexaUtils(
                this, httpClient, new AvsAuthListener(this, (byte) 0), this);
    }

    /**
     * Sets wake locks based on whether or not the app has a visible Activity for the user.
     * @param usePartial If true, only the partial wake lock will be used. Otherwise the screen
     *                   dim wake lock is used instead.
     */
    public final void setWakeLocks(boolean usePartial) {
        // The wanted lock is acquired before the other is released, so the device is never left
        // without either lock during the switch. Acquire without a timeout holds the lock until
        // releaseWakeLocks or the next switch.
        if (usePartial) {
            if (partialWakeLock != null && !partialWakeLock.isHeld()) {
                partialWakeLock.acquire();
                Log.v("AvsService", "Partial WakeLock acquired.");
            }
            if (screenDimWakeLock != null && screenDimWakeLock.isHeld()) {
                screenDimWakeLock.release();
            }
        } else {
            if (screenDimWakeLock != null && !screenDimWakeLock.isHeld()) {
                screenDimWakeLock.acquire();
                Log.v("AvsService", "Screen Dim WakeLock acquired.");
            }
            if (partialWakeLock != null && partialWakeLock.isHeld()) {
                partialWakeLock.release();
            }
        }
    }

    /**
     * Puts up a notification to tell the user we're actively listening for a voice command.
     */
    public final void showListeningNotification() {
        // The notice goes to the alexa_events channel, with the status category and the
        // listening_for_command title.
        NotificationCompat.Builder notifyBuilder =
                new NotificationCompat.Builder(this, "alexa_events")
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.launcher_icon))
                        .setSmallIcon(R.drawable.alexa_icon_white_notif)
                        .setPriority(2)
                        .setCategory(NotificationCompat.CATEGORY_STATUS)
                        .setContentTitle(getString(R.string.listening_for_command));
        NotificationManager notifyManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Notification ID 12478 is also cancelled in onDirectiveReceived and
        // onEmptySpeechRecognitionResponse, so the listening notice is removed when a response
        // arrives.
        notifyManager.notify(12478, notifyBuilder.build());
        // A fresh GuardTimer is given the notification manager and fires after 5 000 ms; the timer
        // is not kept in a field.
        new GuardTimer().start(5000,
                new TaskRunnable3(notifyManager, (byte) 6));
    }

    /**
     * Runs a short while after a step that had to wait: retries getting a token while there is
     * no connection yet, otherwise goes back to listening for the wake word.
     */
    public final void runDelayedAction() {
        // Both states mean there is no usable connection, so a new AlexaUtils is built;
        // createAlexaUtils itself returns early once the service is destroyed.
        if (alexaState == ALEXA_INITIALIZING || alexaState == ALEXA_NO_DOWNCHANNEL) {
            createAlexaUtils();
        } else {
            updateWakeWordListening();
        }
    }

    /**
     * Causes any active speech recognizer-initiated recording to stop.
     */
    public final void stopSpeechRecRecorder() {
        // wakeWordDetector is dereferenced without a check, so this needs initWakeWordDetector to
        // have run; its recorder may still be null, which is handled below.
        AudioRecord recorder = wakeWordDetector.getRecorder();
        if (recorder != null) {
            Log.v("AvsService",
                    "stopSpeechRecRecorder(): Recorder State: " + recorder.getRecordingState() +
                    "; _psState: " + CommonUtils.listenerStateName(recognizerState) +
                    "; _alexaState: " + CommonUtils.connectionStateName(alexaState));

            // Only a recorder that is recording while the detector is not PS_OPEN is stopped, so a
            // recorder still serving wake word detection keeps running. Failures from stop are
            // ignored.
            if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING &&
                    recognizerState != PS_OPEN) {
                try {
                    recorder.stop();
                } catch (Exception e) {
                    // Empty
                }
            }
        }
    }

    /**
     * Called to update the duration of the currently playing Alexa audio to match reality.
     */
    public final void updateAudioDuration() {
        // audioPlayer is dereferenced below without a null check, so this must only run while a
        // current directive has a player.
        if (currentAudioDirective == null) {
            return;
        }

        // Only do it if we don't already know the duration.
        if (currentAudioDirective.duration > 0 &&
                !currentAudioDirective.updateDurationDuringPlayback) {
            return;
        }

        // If the player doesn't know the duration, use the current position once it is greater than
        // the known duration. Keep checking on subsequent calls.
        if (audioPlayer.getDuration() < 1) {
            // A player reporting no duration (below 1) makes the duration track the furthest
            // position seen: positions 4 000 then 9 000 raise it to 4 000 and then 9 000, and the
            // flag stays true so later calls keep raising it.
            int currentPos = audioPlayer.getCurrentPosition();
            if (currentPos > currentAudioDirective.duration) {
                currentAudioDirective.duration = currentPos;
            }
            currentAudioDirective.updateDurationDuringPlayback = true;
        } else {
            // Once the player reports a real duration, that value replaces the tracked one and the
            // flag is cleared, so later calls return early at the check above.
            currentAudioDirective.duration = audioPlayer.getDuration();
            currentAudioDirective.updateDurationDuringPlayback = false;
        }
    }

    /**
     * Moves the service to or from the foreground as appropriate.
     */
    public final void updateForegroundState() {
        // With no clients the service leaves the foreground unconditionally, even while audio is
        // playing.
        if (clients == null || clients.size() == 0) {
            if (this.inForeground) {
                this.stopForeground(true);
                inForeground = false;
                Log.v("AvsService", "Service is in background.");
            }
            return;
        }

        // Check the clients for one that requires the service to be in the foreground.
        for (ClientInfo client : (Collection<ClientInfo>)clients.values()) {
            // The first client requiring the foreground decides; PLAYING shows the pause control
            // (forceStop true) and any other state shows the mic control.
            if (client.requireForeground) {
                if (alexaState == ALEXA_PLAYING) {
                    showForegroundNotification(true);
                } else {
                    showForegroundNotification(false);
                }
                return;
            }
        }

        // No client requires the service to be in the foreground.
        if (alexaState == ALEXA_PLAYING) {
            // With no client requiring the foreground, PLAYING still keeps the service in the
            // foreground with the pause control; otherwise it leaves the foreground.
            showForegroundNotification(true);
        } else if (inForeground) {
            this.stopForeground(true);
            Log.v("AvsService", "Service is in background.");
            inForeground = false;
        }
    }

    /**
     * Handler for audio focus changes.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.v("AvsService", CommonUtils2.newBuilder(focusChange, "onAudioFocusChange: ", "; Alexa State: ")
                .append(CommonUtils.connectionStateName(alexaState))
                .append("; Audio Ducked? ")
                .append(duckable).toString());

        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // Play at reduced volume
            audioFocusHeld = false;
            // On a duckable loss only playing audio is lowered; a command still being recorded is
            // cancelled, while one already sent only records the duck time so startAudioPlayback
            // can skip a new focus request within 30 s.
            if (alexaState == ALEXA_PLAYING) {
                if (audioPlayer != null) {
                    audioPlayer.lowerVolume();
                    duckable = true;
                    duckStartTime = System.currentTimeMillis();
                }
            }

            if (alexaState == ALEXA_LISTENING_COMMAND) {
                cancelCommand();
            }

            if (alexaState == ALEXA_SENDING_COMMAND) {
                duckable = true;
                duckStartTime = System.currentTimeMillis();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // Stop playing
            audioFocusHeld = false;
            // duckable is cleared so startAudioPlayback cannot take the 30-second shortcut after a
            // full loss and must request focus again.
            duckable = false;

            // handlePause stops playing audio, or while sending marks stopCommandIssued so the
            // coming response's audio is discarded by processAudioDirective.
            if (alexaState == ALEXA_PLAYING ||
                    alexaState == ALEXA_SENDING_COMMAND) {
                handlePause();
            }

            if (alexaState == ALEXA_LISTENING_COMMAND) {
                cancelCommand();
            }
        } else if (focusChange == 1 || focusChange == 2 || focusChange == 3 || focusChange == 4) {
            // Focus gained. Resume at full volume, if called for.
            audioFocusHeld = true;

            // A start deferred by AUDIOFOCUS_REQUEST_DELAYED runs now, after its 2-second
            // focusTimer is stopped, and the stored runnable is cleared so it cannot run twice
            // from here.
            if (focusDelayedRunnable != null) {
                focusTimer.stop();
                focusDelayedRunnable.run();
                focusDelayedRunnable = null;
            } else {
                if (alexaState == ALEXA_PLAYING) {
                    // A ducked player gets its volume back; otherwise start is called on the
                    // player again and stopCommandIssued is cleared.
                    if (duckable && audioPlayer != null) {
                        Log.v("AvsService", "Restoring prior audio volume.");
                        audioPlayer.restoreVolume();
                    } else {
                        Log.v("AvsService", "Ensuring that media is playing.");
                        stopCommandIssued = false;
                        audioPlayer.start();
                    }

                    if (mediaSession != null) {
                        playbackStateBuilder.setState(PlaybackState.STATE_PLAYING,
                                0L, 1.0f);
                        mediaSession.setPlaybackState(playbackStateBuilder.build());
                        mediaSession.setActive(true);
                    }
                } else if (alexaState == ALEXA_LISTENING_WAKE_WORD ||
                        alexaState == ALEXA_IDLE) {
                    // Regaining focus while idle or listening for the wake word goes through
                    // handlePlay, which applies its own call and state checks before sending
                    // PlayCommandIssued.
                    handlePlay();
                }
            }

            // Indicate that we're not ducked anymore
            duckable = false;
        }
    }

    /**
     * Starts playback of the current audio directive. Audio focus is requested first,
     * unless it is already held or our audio was ducked less than 30 seconds ago.
     * If focus can't be obtained, playback starts anyway after one second.
     */
    public final void startAudioPlayback() {

        // We shouldn't be here if we were listening for a command.
        if (this.alexaState == ALEXA_LISTENING_COMMAND) {
            Log.d("AvsService", "Received audio while listening for a command. Cancelling the command.");
            cancelCommand();
        }

        // State becomes PLAYING before updateForegroundState, so the foreground notification shows
        // the pause control rather than the mic.
        alexaState = ALEXA_PLAYING;
        this.commandInterruptingPlayback = false;
        updateForegroundState();

        if (timer != null) {
            timer.cancel();
        }

        // Type 2 streams may carry a start offset and an expiry; other types skip that. Clients
        // get message 11 with arg1 1 for type 2 and 0 otherwise, the same arg1 rule
        // onEmptySpeechRecognitionResponse uses on resume.
        if (currentAudioDirective.type == 2) {
            sendMessage(11, 1, 0, null);

            // Start at desired offset.
            try {
                JSONObject stream =
                        currentAudioDirective.jsonObject.getJSONObject("payload").
                                getJSONObject("audioItem").
                                getJSONObject("stream");

                if (stream.has("offsetInMilliseconds")) {
                    int offset = stream.getInt("offsetInMilliseconds");
                    Log.v("AvsService", "Starting playback at offset " +
                            offset + ".");
                    // An offset of 0 or less leaves the player at the start and currentOffset as
                    // it was.
                    if (offset > 0) {
                        audioPlayer.seekTo(offset);
                        currentAudioDirective.currentOffset = offset;
                    }
                }

                // See if the URL is expired.
                if (stream.has("expiryTime")) {
                    // An expiry in the past only logs a warning, and playback still proceeds; a
                    // string this pattern cannot parse lands in the ParseException branch, which
                    // also only logs.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    Date expiry = dateFormat.parse(stream.getString("expiryTime"));
                    long currentTime = System.currentTimeMillis();
                    if (currentTime > expiry.getTime()) {
                        Log.d("AvsService", "WARNING: attempting to play an audio stream after its " +
                                "expiry on " + Util.getDateTimeString(expiry.getTime()));
                    }
                }
            } catch (JSONException e) {
                Log.w("AvsService", "Directive JSONException",
                        "Can't get offset of current audio directive.", e);
            } catch (ParseException e) {
                Log.w("AvsService", "Can't Parse Expiry Time",
                        "Can't parse expiry time in current audio directive.");
            }
        } else {
            sendMessage(11, 0, 0, null);
        }

        // The completion listener is set before startPlaying can run on any of the paths below.
        audioPlayer.setOnCompletionListener(
                new ConnectionErrorTask(this, (byte) 7));
        // startPlaying (ConnectionErrorTask code 8) runs at once, after a 1-second GuardTimer, or
        // on a later focus gain, depending on the focus outcome below.
        ConnectionErrorTask startPlaying =
                new ConnectionErrorTask(this, (byte) 8);

        // If we already have audio focus, do the next thing.
        if (audioFocusHeld) {
            startPlaying.run();
        } else {
            // Example: audio ducked at t=100 000 ms and this call at t=120 000 gives 20 000, under
            // 30 000, so playback starts without a request; at t=135 000 the 35 000 gap forces a
            // new request.
            long duckedTime = System.currentTimeMillis() - duckStartTime;

            // If our audio was ducked less than 30 seconds ago, play without a new request.
            if (duckable && duckedTime < 30000L) {
                startPlaying.run();
            } else if (Build.VERSION.SDK_INT < 26) {
                // Below API 26 the listener-based request is used; any result other than granted
                // still runs startPlaying after one second, without focus.
                int result = audioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Log.e("AvsService", "Could not get audio focus",
                            "Could not get audio focus. Ignoring.");
                    audioFocusHeld = false;
                    new GuardTimer().start(1000, startPlaying);
                } else {
                    Log.v("AvsService", "Got audio focus.");
                    audioFocusHeld = true;
                    duckable = false;
                    startPlaying.run();
                }
            } else {
                // setAcceptsDelayedFocusGain lets the system answer AUDIOFOCUS_REQUEST_DELAYED,
                // handled below; setWillPauseWhenDucked(false) tells the system this app does not
                // pause itself when ducked.
                AudioFocusRequest audioFocusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).
                                setAcceptsDelayedFocusGain(true).
                                setAudioAttributes(new AudioAttributes.Builder().
                                        setLegacyStreamType(AudioManager.STREAM_MUSIC).
                                        build()).
                                setOnAudioFocusChangeListener(this).
                                setWillPauseWhenDucked(false).
                                build();
                int result = audioManager.requestAudioFocus(audioFocusRequest);

                switch (result) {
                    case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                        Log.e("AvsService", "Could not get audio focus",
                                "Could not get audio focus. Ignoring.");
                        audioFocusHeld = false;
                        focusDelayedRunnable = null;
                        new GuardTimer().start(1000, startPlaying);
                        break;
                    case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                        Log.v("AvsService", "Request for audio focus granted.");
                        audioFocusHeld = true;
                        duckable = false;
                        focusDelayedRunnable = null;
                        startPlaying.run();
                        break;
                    // On DELAYED, startPlaying is parked in focusDelayedRunnable for
                    // onAudioFocusChange to run on gain, and focusTimer gets a 2-second task with
                    // code 9.
                    case AudioManager.AUDIOFOCUS_REQUEST_DELAYED:
                        Log.v("AvsService", "Request for audio focus delayed.");
                        audioFocusHeld = false;
                        focusDelayedRunnable = startPlaying;
                        focusTimer.start(2000, new ConnectionErrorTask(this, (byte) 9));
                        break;
                }
            }
        }
    }

    public final void abandonAudioFocus() {
        // Acts only when focus is held or ducked. If the system refuses to abandon, audioFocusHeld
        // is set back to true and duckable stays as it was, so a later call tries again.
        if (audioFocusHeld || duckable) {
            int result = audioManager.abandonAudioFocus(this);
            audioFocusHeld = false;
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.e("AvsService", "Can't release audio focus",
                        "Can't release audio focus.");
                audioFocusHeld = true;
                return;
            }
            duckable = false;
            Log.v("AvsService", "Audio focus released.");
        }
    }

    /**
     * Releases any wake locks that are being held.
     */
    public final void releaseWakeLocks() {
        // The isHeld checks avoid the RuntimeException that releasing an unheld WakeLock throws.
        if (partialWakeLock != null && partialWakeLock.isHeld()) {
            partialWakeLock.release();
            Log.v("AvsService", "Partial WakeLock released.");
        }

        if (screenDimWakeLock != null && screenDimWakeLock.isHeld()) {
            screenDimWakeLock.release();
            Log.v("AvsService", "Screen Dim WakeLock released.");
        }
    }

    /**
     * Starts or stops listening for the wake word, based on the current state,
     * the connected clients, phone calls, the screen state and the user's settings.
     */
    public final void updateWakeWordListening() {
        // Only these two states are eligible; in every other state the detector is left exactly as
        // it is.
        if (alexaState != ALEXA_LISTENING_WAKE_WORD && alexaState != ALEXA_PLAYING) {
            return;
        }

        // listen_when_ua_playing defaults to true; when it is off, detection stops while our audio
        // plays.
        if (alexaState == ALEXA_PLAYING && !prefs.getBoolean("listen_when_ua_playing", true)) {
            Log.v("AvsService",
                    "Cancelling wake word listening because the app is playing audio and the user's setting prevents listening while playing.");
            stopListeningForWakeWord();
            return;
        }

        // Detection needs one of these two client IDs bound; without them the state drops to IDLE,
        // unless playing, and detection stops.
        if (!clients.containsKey("MainActivity") && !clients.containsKey("AlexaVoiceInteractionService")) {
            Log.d("AvsService",
                    "Cancelling wake word listening because the foreground command handler Activity and default assistant service are not connected.");
            if (alexaState != ALEXA_PLAYING) {
                alexaState = ALEXA_IDLE;
            }
            stopListeningForWakeWord();
            return;
        }

        if (callState == TelephonyManager.CALL_STATE_RINGING ||
                callState == TelephonyManager.CALL_STATE_OFFHOOK) {
            Log.v("AvsService", "Not listening for the wake word because a call is in progress.");
            stopListeningForWakeWord();
            return;
        }

        // Decision rules: screen on with a UI client listens when use_trigger_phrases is on;
        // screen on without one also needs listen_in_background; screen off also needs
        // listen_when_screen_off. All three preferences default to true.
        if (screenOn) {
            if (hasUiClient()) {
                if (prefs.getBoolean("use_trigger_phrases", true)) {
                    listenForWakeWord();
                    return;
                }
                stopListeningForWakeWord();
                return;
            }
            if (prefs.getBoolean("use_trigger_phrases", true) && prefs.getBoolean("listen_in_background", true)) {
                Log.i("AvsService",
                        "Listening for the wake word since the app is in the background as the user has the preference set.");
                listenForWakeWord();
                return;
            }
            Log.i("AvsService", "Stopping listening for the wake word due to user's preference.");
            stopListeningForWakeWord();
            return;
        }

        if (prefs.getBoolean("use_trigger_phrases", true) && prefs.getBoolean("listen_in_background", true)
                && prefs.getBoolean("listen_when_screen_off", true)) {
            Log.i("AvsService", "Listening for the wake word with the screen off.");
            listenForWakeWord();
            return;
        }
        Log.i("AvsService", "Cancelling listening for the wake word due to user's preference.");
        stopListeningForWakeWord();
    }

    /**
     * Sends the Alexa locales if they differ from the ones last sent.
     */
    public final void sendLocalesIfChanged() {
        // Sent only while idle or listening for the wake word, so a locale change made during a
        // command waits for a later call.
        if (alexaState == ALEXA_LISTENING_WAKE_WORD || alexaState == ALEXA_IDLE) {
            String locale = prefs.getString("alexa_locale", "");
            String locale2 = prefs.getString("alexa_locale2", "");
            if (!locale.equals(prefs.getString("alexa_locale_sent", ""))
                    || !locale2.equals(prefs.getString("alexa_locale_sent2", ""))) {
                Log.v("AvsService", CommonUtils2.concat("Alexa locales are now [", locale, ",", locale2,
                        "]. Sending update."));
                String[] singleLocale = {locale};
                // When Util.isValid accepts locale2 both locales are sent in order, otherwise only
                // locale; the same rule builds the SetLocales report in onDirectiveReceived.
                String[] locales = Util.isValid(locale2) ? new String[]{locale, locale2} : singleLocale;
                alexaUtils.sendLocalesChangedEvent(messageIdCounter++, locales);
                // The sent values are stored right after the event is issued, so the comparison
                // above stops repeating the same update.
                prefs.edit().putString("alexa_locale_sent", locale).apply();
                prefs.edit().putString("alexa_locale_sent2", locale2).apply();
            }
        }
    }

    /**
     * Sends the time zone if it differs from the one last sent.
     */
    public final void sendTimeZoneIfChanged() {
        // Compares the current default time zone ID with the one stored after the last send, and
        // stores the new ID once the event is issued.
        if (!TimeZone.getDefault().getID().equals(prefs.getString("time_zone_sent", ""))) {
            alexaUtils.sendTimeZoneChangedEvent(messageIdCounter++);
            prefs.edit().putString("time_zone_sent", TimeZone.getDefault().getID()).apply();
        }
    }

    /**
     * Removes all queued directives that are not speech.
     */
    public final void clearQueuedPlayDirectives() {
        // The index advances only past kept entries, because after a removal the next item shifts
        // into slot i. Example: types [1, 2, 2, 1] leave [1, 1].
        int i = 0;
        boolean removedAny = false;
        while (i < audioDirectiveQueue.size()) {
            if (((AlexaAudioDirective) audioDirectiveQueue.get(i)).type == 1) {
                i++;
                continue;
            }
            if (!removedAny) {
                removedAny = true;
            }
            audioDirectiveQueue.remove(i);
        }
    }

    /**
     * Removes all queued directives that belong to a dialog other than the given one.
     * @param dialogId The ID of the dialog to keep
     */
    public final void removeDirectivesFromOtherDialogs(String dialogId) {
        // Entries whose header lacks a dialogRequestId throw and are removed too, so only
        // directives proven to belong to dialogId stay queued.
        int i = 0;
        while (i < this.audioDirectiveQueue.size()) {
            AlexaAudioDirective queued = (AlexaAudioDirective) this.audioDirectiveQueue.get(i);
            try {
                if (!queued.jsonObject.getJSONObject("header").getString("dialogRequestId").equals(dialogId)) {
                    this.audioDirectiveQueue.remove(i);
                    continue;
                }
                i++;
            } catch (JSONException e) {
                this.audioDirectiveQueue.remove(i);
            }
        }
    }

    /**
     * Removes all queued directives that are not audio streams.
     */
    public final void clearQueuedSpeechDirectives() {
        // Example: types [1, 2, 1, 2] leave [2, 2]. The directive now playing is not in the queue
        // and is untouched.
        int i = 0;
        while (i < audioDirectiveQueue.size()) {
            if (((AlexaAudioDirective) audioDirectiveQueue.get(i)).type == 2) {
                i++;
                continue;
            }
            audioDirectiveQueue.remove(i);
        }
    }

    /**
     * Constructs an array with all the JSON needed for context.
     * @return Context array for an event
     */
    public final JSONArray buildContextArray() {
        // While PLAYING, the player's position is pushed into the directive and avsContext first,
        // so the audio context reports where playback actually is.
        try {
            if (alexaState == ALEXA_PLAYING) {
                if (currentAudioDirective != null && audioPlayer != null) {
                    currentAudioDirective.currentOffset = audioPlayer.getCurrentPosition();
                    updateAudioDuration();
                    avsContext.updatePosition(currentAudioDirective);
                }
            }

            JSONObject audioActivity = avsContext.getAudioContext();
            JSONObject speechContext = avsContext.getSpeechContext();
            JSONObject alertActivity = alexaUtils.getAlertState();
            JSONObject volumeContext = alexaUtils.getSpeakerState();

            // Fixed order: audio, alerts, speaker, speech recognizer, notifications, then speech
            // state only when avsContext returns one.
            JSONArray context =
                    new JSONArray().
                            put(audioActivity).
                            put(alertActivity).
                            put(volumeContext).
                            put(alexaUtils.getSpeechRecognizerContext()).
                            put(alexaUtils.getNotificationsContextObject());
            if (speechContext != null) {
                context.put(speechContext);
            }

            return context;
        } catch (JSONException e) {
            // Any JSON failure yields an empty array rather than null, so callers can always
            // attach the result to an event.
            Log.wtf("AvsService", "Can't Create Context",
                    "Got JSONException in getContext().", e);
            return new JSONArray();
        }
    }

    /**
     * Starts listening for a command, but only if we're not already listening.
     * @param expectingSpeech Indicates whether or not AVS is expecting a vocal command
     * @param fromWakeWord Indicates if the wake word triggered this request
     * @param isCSNRequest Indicates if a button triggered this request
     */
    public final void listenForCommand(boolean expectingSpeech, boolean fromWakeWord, boolean isCSNRequest) {
        Log.v("AvsService", "listenForCommand() called in state: ".concat(CommonUtils.connectionStateName(alexaState)));

        // Save parameters for later in case we need to invoke Activity first.
        listenExpectingSpeech = expectingSpeech;
        listenWasWakeWord = fromWakeWord;
        listenFromButton = isCSNRequest;

        // Each refusal from here on calls stopSpeechRecRecorder so a detector recording started
        // for the wake word does not keep running.
        if (!serviceActive) {
            Log.d("AvsService", "Ignoring command to listen because service is destroyed.");
            stopSpeechRecRecorder();
            return;
        }

        // Don't listen while on a phone call
        if (this.callState == TelephonyManager.CALL_STATE_OFFHOOK ||
                this.callState == TelephonyManager.CALL_STATE_RINGING) {
            Log.d("AvsService", "Ignoring request to listen for command because we're in a phone call.");
            stopSpeechRecRecorder();
            return;
        }

        boolean interrupting = false;
        // Screen off with stay_in_background: no UI is launched. With double_check_wake_word
        // (default true) the screen is lit with a wake lock that releases itself after 1 000 ms,
        // and the listening notice is shown.
        if (!screenOn && prefs.getBoolean("stay_in_background", false)) {
            if (prefs.getBoolean("double_check_wake_word", true)) {
                Log.v("AvsService", "Turning on screen so user gets some feedback.");
                this.screenWakeForced = true;
                ((PowerManager) getSystemService("power")).newWakeLock(
                        268435466, // SCREEN_BRIGHT_WAKE_LOCK | ACQUIRE_CAUSES_WAKEUP
                        "UltimateAlexa:ForceScreenOn").acquire(1000L);
                showListeningNotification();
            } else {
                Log.v("AvsService", "Screen is off. Due to setting, no Activity will be started for this command.");
            }
        } else if (Util.isScreenLocked(this) &&
                prefs.getBoolean("stay_in_background", false)) {
            Log.v("AvsService", "Lock screen is showing. Due to setting, no Activity will be started for this command.");
            // On the lock screen the same preference only adds the listening notice; the screen is
            // already on.
            if (prefs.getBoolean("double_check_wake_word", true)) {
                showListeningNotification();
            }
        } else {
            // A button press with no UI client and foreground listening preferred hands the three
            // flags to MainActivity and returns without recording here.
            if (!hasUiClient() && isCSNRequest && !prefs.getBoolean("stay_in_background", false)) {
                Log.v("AvsService", "App is in background, a button was pressed, and preference is " +
                        "set for foreground listening. Launching the main activity.");

                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra("listen_for_command", true);
                mainIntent.putExtra("alexa_expecting_speech", expectingSpeech);
                mainIntent.putExtra("was_wake_word_used", fromWakeWord);
                mainIntent.putExtra("from_button", isCSNRequest);
                mainIntent.setFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(mainIntent);
                return;
            }

            // With no UI client and neither background listener bound, one is started and this
            // call returns without recording.
            if (!hasUiClient() &&
                    !clients.containsKey("BackgroundListenService") &&
                    !clients.containsKey("BackgroundListen")) {
                boolean commandActivityStarted;

                // If possible, start the BackgroundListenService. Otherwise fall back to an Activity.
                if (Settings.canDrawOverlays(this.getApplicationContext())) {
                    Intent bgndIntent = new Intent(this, BackgroundListenService.class);
                    bgndIntent.putExtra("alexa_expecting_speech", expectingSpeech);
                    bgndIntent.putExtra("was_wake_word_used", fromWakeWord);
                    bgndIntent.putExtra("from_button", isCSNRequest);
                    this.startService(bgndIntent);
                    commandActivityStarted = true;
                } else if (Build.VERSION.SDK_INT >= 29) {
                    Util.showToast(this, R.string.need_draw_over_other_apps);
                    stopSpeechRecRecorder();
                    commandActivityStarted = false;
                } else {
                    Log.v("AvsService", "No overlay permission. Launching activity as fallback.");
                    Intent bgndIntent = new Intent(this, BackgroundListen.class);
                    bgndIntent.putExtra("listen_for_command", true);
                    bgndIntent.putExtra("alexa_expecting_speech", expectingSpeech);
                    bgndIntent.putExtra("was_wake_word_used", fromWakeWord);
                    bgndIntent.putExtra("from_button", isCSNRequest);
                    bgndIntent.setFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(bgndIntent);
                    commandActivityStarted = true;
                }

                // The screen-lighting and notice logic mirrors the branch above, for the case
                // where a background listener was just launched.
                if (prefs.getBoolean("double_check_wake_word", true)) {
                    if (!screenOn) {
                        Log.v("AvsService", "Turning on screen so user gets some feedback.");
                        this.screenWakeForced = true;
                        ((PowerManager) getSystemService("power")).newWakeLock(
                                268435466, // SCREEN_BRIGHT_WAKE_LOCK | ACQUIRE_CAUSES_WAKEUP
                                "UltimateAlexa:ForceScreenOn").acquire(1000L);
                        showListeningNotification();
                    } else if (Util.isScreenLocked(this)) {
                        showListeningNotification();
                    }
                }

                // After a wake word with the detector still recording, an 8-second listenTimer
                // task (AvsServiceTask code 0) is armed; listenForCommand stops it when it
                // proceeds to record.
                if (commandActivityStarted && fromWakeWord &&
                        wakeWordDetector.getRecorder().getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    listenTimer.start(8000, new AvsServiceTask(this, (byte) 0));
                }
                return;
            }
        }

        // From here the checks run in a fixed order: login, connection, mic permission, busy
        // states, then a live downchannel. Failures of the first three and the last send message
        // 22 with arg1 1, 2, 3 and 2 respectively.
        if (alexaState == ALEXA_LOGGED_OUT) {
            Log.d("AvsService", "Received request to listen for command when the user is logged out.");
            sendMessage(22, 1, 0, null);
            stopSpeechRecRecorder();
            return;
        }

        if (alexaState == ALEXA_NO_DOWNCHANNEL ||
                alexaState == ALEXA_INITIALIZING) {
            Log.e("AvsService", "Logged Out Upon Listen", "Received request to listen for command when AVS is not yet connected.");
            sendMessage(22, 2, 0, null);
            stopSpeechRecRecorder();
            return;
        }

        // Confirm proper permissions
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0) {
            Log.e("AvsService", "Missing Mic Permission",
                    "RECORD_AUDIO permission not granted in listenForCommand().");
            sendMessage(22, 3, 0, null);
            stopSpeechRecRecorder();
            return;
        }

        if (alexaState == ALEXA_LISTENING_COMMAND) {
            Log.d("AvsService", "Ignoring request to listen for command because the app is already listening.");
            stopSpeechRecRecorder();
            return;
        }

        if (alexaState == ALEXA_SENDING_COMMAND) {
            Log.d("AvsService", "Ignoring request to listen because the app is waiting for a response to another command.");
            stopSpeechRecRecorder();
            return;
        }

        if (!alexaUtils.isDownchannelUp()) {
            Log.d("AvsService", "Received request to listen for command when downchannel is down.");
            sendMessage(22, 2, 0, null);
            stopSpeechRecRecorder();
            return;
        }

        // Any pending 8-second timeout from the handoff above is stopped now that listening goes
        // ahead.
        listenTimer.stop();

        // Stop listening for the wake word
        if (!prefs.getBoolean("double_check_wake_word", true) ||
                !fromWakeWord) {
            // Detection stops unless this is a wake word command with double_check_wake_word on;
            // in that case the detector's recorder keeps running and its audio becomes the
            // command.
            stopListeningForWakeWord();
        }

        if (prefs.getBoolean("double_check_wake_word", true) &&
                fromWakeWord) {
            Log.v("AvsService", "Using recorder from wake word detector.");
            recognitionRecorder = wakeWordDetector.getRecorder();
        } else {
            if (commandRecorder == null ||
                    commandRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                Log.v("AvsService", "Creating new command recorder.");

                // 16 kHz mono 16-bit PCM is 32 000 bytes per second, so the 208 000-byte buffer
                // (2080 × 100) holds 6.5 s of audio.
                AudioRecord.Builder builder =
                        new AudioRecord.Builder().
                            setAudioFormat(
                            new AudioFormat.Builder().
                                setEncoding(AudioFormat.ENCODING_PCM_16BIT).
                                setSampleRate(16000).
                                setChannelMask(AudioFormat.CHANNEL_IN_MONO).
                                build()).
                            setBufferSizeInBytes(2080 * 100).
                            setAudioSource(7);
                int sdk = Build.VERSION.SDK_INT;
                // setContext needs API 31 and setPrivacySensitive API 30, so each is guarded
                // separately.
                if (sdk >= 31) {
                    builder.setContext(this.getApplicationContext());
                }
                if (sdk >= 30) {
                    builder.setPrivacySensitive(true);
                }
                commandRecorder = builder.build();

                // Check if we succeeded in creating a recorder
                if (commandRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    Log.e("AvsService", "AudioRecord Init Failure", "Cannot initialize the AudioRecord instance.");
                } else if (sdk >= 29) {
                    // From API 29 a recording callback is registered on the shared executor; a
                    // failed build is only logged here and reported by the check below.
                    commandRecorder.registerAudioRecordingCallback(Util.ALEXA_EXECUTOR,
                            new RecordingSilenceCallback(this));
                }
            }

            // Exit if we didn't create a recorder
            if (commandRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                // A recorder that failed to initialize sends message 22 with arg1 4 and returns
                // while the state is still unchanged.
                Log.e("AvsService", "AudioRecord Init Failure", "Cannot initialize the AudioRecord instance.");
                sendMessage(22, 4, 0, null);
                return;
            }

            Log.v("AvsService", "Not using wake word detector recorder.");
            recognitionRecorder = commandRecorder;
        }

        // interrupting depends only on the state before LISTENING_COMMAND is set, so it must be
        // read before the assignment below.
        if (alexaState == ALEXA_PLAYING) {
            interrupting = true;
        }
        commandInterruptingPlayback = interrupting;
        if (interrupting) {
            Log.i("AvsService", "New voice command is interrupting playback.");
        }
        Log.v("AvsService", "State set to COMMAND_LISTENING. From wake word? " + fromWakeWord);
        alexaState = ALEXA_LISTENING_COMMAND;

        // A MainActivity that can show UI gets message 8 alone; otherwise every client gets it.
        // arg1 is 1 when speech is expected and arg2 is 1 when playback is being interrupted.
        if (clients.containsKey("MainActivity") &&
                ((ClientInfo)clients.get("MainActivity")).canDisplayUi) {
            sendMessage("MainActivity", 8,
                    expectingSpeech ? 1 : 0,
                    commandInterruptingPlayback ? 1 : 0,
                    null);
        } else {
            sendMessage(8,
                    expectingSpeech ? 1 : 0,
                    commandInterruptingPlayback ? 1 : 0,
                    null);
        }

        // Metadata is cleared only when nothing is interrupted, so a paused stream keeps its
        // metadata for a resume.
        if (mediaSession != null && !commandInterruptingPlayback) {
            mediaSession.setMetadata(null);
        }
        // Interrupted audio is paused, not stopped, with its offset saved, so
        // onEmptySpeechRecognitionResponse can resume it. Speech reports SpeechInterrupted with
        // its position; streams report PlaybackPaused.
        if (commandInterruptingPlayback && currentAudioDirective != null) {
            updateAudioDuration();
            currentAudioDirective.currentOffset = audioPlayer.getCurrentPosition();
            avsContext.updatePosition(currentAudioDirective);
            audioPlayer.pause();
            if (mediaSession != null) {
                playbackStateBuilder.setState(PlaybackState.STATE_PAUSED,
                        0L, 0.0f);
                mediaSession.setPlaybackState(playbackStateBuilder.build());
            }

            if (currentAudioDirective.type == 1) {
                alexaUtils.sendSpeechInterruptedEvent(
                        currentAudioDirective, messageIdCounter++,
                        audioPlayer.getCurrentPosition());
            } else {
                alexaUtils.sendPlaybackPausedEvent(currentAudioDirective,
                        messageIdCounter++);
            }
        }

        // Without a beep, start recording right away. Otherwise, recording starts after the beep.
        if (prefs.getBoolean("double_check_wake_word", true) &&
                !isCSNRequest && (!expectingSpeech || fromWakeWord) ) {
            // Recording starts at once when double_check_wake_word is on, no button was used, and
            // either no speech is expected or the wake word started it. Example: an ExpectSpeech
            // follow-up (expecting true, wake word false) beeps first; a wake word command (false,
            // true) does not.
            listenForCommand2(expectingSpeech, fromWakeWord);
            return;
        }

        // beepPlayer is created once in initService; each call sets a new completion listener
        // carrying the two flags, replacing the previous one.
        beepPlayer.setOnCompletionListener(
                new CommandCompletionListener(
                        this, expectingSpeech, fromWakeWord));
        beepPlayer.start();
    }

    /**
     * Processing to be done once the listening beep is finished.
     */
    public final void listenForCommand2(boolean expectingSpeech, boolean fromWakeWord) {
        // Rechecks the state because it can change during the beep, for example when a focus loss
        // cancels the command and sets IDLE.
        if (alexaState != ALEXA_LISTENING_COMMAND) {
            Log.d("AvsService", "The Alexa state has changed to " +
                    CommonUtils.connectionStateName(alexaState) +
                    ". Listen for command aborted.");
            return;
        }

        if (recognitionRecorder == null ||
                recognitionRecorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            Log.e("AvsService", "AudioRecord Init Failure",
                    "_recorder became uninitialized in listenForCommand2(). _recorder null? " +
                            (recognitionRecorder == null));
            // A recorder lost at this point sends message 22 with arg1 4 and returns before any
            // event is sent.
            sendMessage(22, 4, 0, null);
            return;
        }

        // Start recording and creating a stream to send to Alexa.
        if (recognitionRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // A recorder already recording, such as the detector's after a wake word, is reused
            // without restarting.
            Log.v("AvsService", "Starting recording from command recorder.");
            recognitionRecorder.startRecording();
        } else {
            Log.v("AvsService", "Command recorder was already recording.");
        }

        // The piped stream is passed to sendRecognitionEvent, and both it and its DataOutputStream
        // wrapper go to CommandRecorderTask.
        PipedOutputStream pipedOutputStream = new PipedOutputStream();
        DataOutputStream outputStream = new DataOutputStream(pipedOutputStream);

        int recordingId = recordingIdCounter++;
        // Wake word verification data is attached only for wake word commands with
        // double_check_wake_word on; other recordings send null.
        if (fromWakeWord && prefs.getBoolean("double_check_wake_word", true)) {
            verificationData = wakeWordDetector.getWakeWordVerificationData();
            alexaUtils.sendRecognitionEvent(
                    this.buildContextArray(),
                    messageIdCounter++, recordingId, pipedOutputStream,
                    expectingSpeech, initiator, verificationData);
        } else {
            alexaUtils.sendRecognitionEvent(
                    this.buildContextArray(),
                    messageIdCounter++, recordingId, pipedOutputStream,
                    expectingSpeech, initiator, null);
        }

        // If we're interrupting playback, tell the context
        if (commandInterruptingPlayback) {
            // avsContext is told of the interruption only after the Recognize event has been
            // issued.
            if (currentAudioDirective != null) {
                avsContext.handleInterruption(currentAudioDirective);
            }
        }

        task = new CommandRecorderTask(this, fromWakeWord, outputStream, pipedOutputStream)
                .executeOnExecutor(Util.ALEXA_EXECUTOR);

        // Stop recording after 15 seconds at most.
        listenTimer.start(15000,
                new ConnectionErrorTask(this, (byte) 3));
    }

    /**
     * Cleans up after speech recognition recording is stopped.
     */
    public final void onAudioCaptureDone() {
        Log.v("AvsService", "Audio capture done.");

        // Without a recorder task there is no capture to finish, so the state is left unchanged.
        if (task == null) {
            Log.d("AvsService", "Ignoring call to listenForCommand3() because there is no _recorderTask.");
            return;
        }
        // cancel(true) interrupts the recording task's thread as well as marking it cancelled.
        task.cancel(true);

        // Play the ending tone, unless the recording started without a beep.
        if (!prefs.getBoolean("double_check_wake_word", true) ||
                listenFromButton ||
                (listenExpectingSpeech && !listenWasWakeWord)) {
            // This condition is the exact complement of the no-beep condition in listenForCommand,
            // read from the saved listen* flags, so the done tone plays only when the start beep
            // played.
            doneTonePlayer.start();
        }

        alexaState = ALEXA_SENDING_COMMAND;
        stopCommandIssued = false;

        // Clients get message 10 as the state changes to SENDING_COMMAND.
        sendMessage(10, 0, 0, null);

        // Give up waiting after 30 seconds, in case AVS doesn't respond.
        listenTimer.stop();
        listenTimer.start(30000,
                new ConnectionErrorTask(this, (byte) 4));
    }

    /**
     * Performs initialization that is needed before we start listening for the wake word.
     */
    public final void initWakeWordDetector(Runnable afterTasks) {

        // A second call during initialization returns at once, and the afterTasks passed with it
        // are never run.
        if (recognizerState == PS_INITIALIZING) {
            Log.d("AvsService", "Wake word detector is already initializing.");
            return;
        }

        recognizerState = PS_INITIALIZING;
        Log.v("AvsService", "Initializing Wake Word Detector.");

        // An existing detector is cancelled and released before a new instance is obtained.
        if (wakeWordDetector != null) {
            wakeWordDetector.cancel();
            wakeWordDetector.release();
        }

        Util.getCurrentWakeWord(this).toLowerCase();

        // wakeWordHelper is replaced on every initialization, and onDestroy sets it to null.
        wakeWordHelper = new WakeWordCallback(this);

        // Configure the wake word detector.
        Log.i("AvsService", "Getting wake word detector instance.");
        // This method leaves recognizerState at PS_INITIALIZING; leaving that state is up to the
        // init listener, which also receives afterTasks.
        wakeWordDetector = WakeWordDetector.getInstance(this);
        wakeWordDetector.init(this, new WakeWordInitListener(
                this, afterTasks));
    }

    /**
     * Starts listening for the wake word if we're not already listening.
     */
    public final void listenForWakeWord() {

        if (recognizerState == PS_OPEN) { // Already listening
            Log.v("AvsService", "Received request to listen for the wake word when I'm already listening.");
            return;
        }

        // A failed or never-initialized detector sends message 22 with arg1 4 and does not retry.
        if (recognizerState == PS_FAILED_INITIALIZATION) {
            Log.d("AvsService", "Attempted to listen for wake word after recognizer failed to initialize.");
            sendMessage(22, 4, 0, null);
            return;
        }

        if (recognizerState == PS_UNINITIALIZED) {
            Log.e("AvsService", "Bad State on Wake Word Listen",
                    "Attempted to listen for the wake word when PocketSphinx is in the state ".concat(
                            CommonUtils.listenerStateName(recognizerState)));
            sendMessage(22, 4, 0, null);
            return;
        }

        // If the wake word detector is still initializing, try again shortly.
        if (recognizerState == PS_INITIALIZING) {
            new GuardTimer().start(
                    250, new ConnectionErrorTask(this, (byte) 2));
            return;
        }

        try {
            // An IOException from setupRecorder sends message 22 with arg1 4 before any state
            // changes.
            wakeWordDetector.setupRecorder();
        } catch (IOException e) {
            Log.d("AvsService", "Could not set up recorder.", e);
            sendMessage(22, 4, 0, null);
            return;
        }

        // Without a UI client the partial wake lock is held; with one the screen dim lock is held
        // instead.
        setWakeLocks(!hasUiClient());
        wakeWordDetector.cancel();
        // recognizerState becomes PS_OPEN before startListening runs.
        recognizerState = PS_OPEN;
        wakeWordDetector.startListening();
        _isListeningForWakeWord = true;
        Util.updateWidget(this);

        // Don't overwrite an active playing state.
        if (alexaState != ALEXA_PLAYING) {
            alexaState = ALEXA_LISTENING_WAKE_WORD;
        }
    }

    /**
     * Stops listening for the wake word.
     */
    public void stopListeningForWakeWord() {
        // Only an open detector is cancelled, but the flag and widget are updated on every call.
        if (recognizerState == PS_OPEN) {
            Log.v("AvsService", "No longer listening for wake word.");
            wakeWordDetector.cancel();
            recognizerState = PS_CLOSED;

            // Wake locks are kept while a UI client is bound.
            if (!hasUiClient()) {
                releaseWakeLocks();
            }
        }

        _isListeningForWakeWord = false;
        Util.updateWidget(this);
    }

    /**
     * Determines if any connected client can display UI.
     */
    public final boolean hasUiClient() {
        // A null or empty client map gives false.
        if (clients != null && clients.size() != 0) {
            for (ClientInfo client : (Collection<ClientInfo>) clients.values()) {
                if (client.canDisplayUi) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The alerts AdjustVolume handler clamps to 0..100 before calling this; the alerts SetVolume
     * handler passes the payload value as sent.
     */
    public void setAlexaAlertVolume(int percent) {
        float volume = Integer.valueOf(percent).floatValue();
        // The percent is scaled to the stream's range and rounded: a 7-step maximum at 50% gives
        // 3.5, set as 4. Flag 0 shows no volume UI.
        float level = Integer.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)).floatValue() * volume / 100.0F;
        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, Math.round(level), 0);
    }

    /**
     * The speaker AdjustVolume handler clamps to 0..100 first; speaker SetVolume passes the
     * payload value as sent.
     */
    public void setAlexaVolume(int percent) {
        float volume = Integer.valueOf(percent).floatValue();
        // Same scaling on STREAM_MUSIC: a 15-step maximum at 40% gives 6.0, set as 6; at 50%, 7.5
        // becomes 8.
        float level = Integer.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).floatValue() * volume / 100.0F;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(level), 0);
    }

    /**
     * Performs initialization and starts the connection to AVS.
     * It is safe to call this method more than once.
     */
    public final void initService() {

        // Do this stuff only if we're not already initialized
        if (!serviceActive) {
            // This block runs once per service instance; the blocks after it run on every call but
            // skip what already exists.
            serviceActive = true;

            // clients is kept if it already exists.
            if (clients == null) {
                clients = new HashMap();
            }

            recognizerState = PS_UNINITIALIZED;
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            audioDirectiveQueue = new LinkedList<AlexaAudioDirective>();

            // Default states for variables and class members
            listenAfterSpeech = false;
            dialogRequestId = "";
            stopCommandIssued = false;
            audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
            playerInfoDirectives = new HashMap();
            savedPlayerInfoDirectives = new HashMap();
            initiator = null;
            idleTimer = new GuardTimer();
            audioFocusHeld = false;
            duckable = false;
            duckStartTime = 0L;
            callState = TelephonyManager.CALL_STATE_IDLE;
            focusDelayedRunnable = null;
            focusTimer = new GuardTimer();

            NotificationManager notifyManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // MediaPlayer.create returns a prepared player, so the beep and done tone can be
            // started later without prepare.
            beepPlayer = MediaPlayer.create(this, R.raw.speech_rec_beep);
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            doneTonePlayer = MediaPlayer.create(this, R.raw.speech_rec_done);
            doneTonePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            screenWakeForced = false;

            idleTimer = new GuardTimer();
            listenTimer = new GuardTimer();
            awaitingDownchannel = true;
            endpointSwitch = false;
            commandInterruptingPlayback = false;

            speechRepeated = false;

            Util.updateWidget(this);

            avsContext = new AvsContext(this);

            // Set up wake locks
            PowerManager pm = (PowerManager)getSystemService("power");
            partialWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "UltimateAlexa:AlexaPartialWakeLock");
            screenDimWakeLock = pm.newWakeLock(6, // SCREEN_DIM_WAKE_LOCK
                    "UltimateAlexa:AlexaScreenDimWakeLock");

            // Screen state detection.
            screenOn = false;
            // The screen counts as on when any display reports STATE_ON; the receiver registered
            // below listens for the screen on and off broadcasts.
            Display[] displays = ((DisplayManager)getSystemService("display")).getDisplays();
            for (Display display : displays) {
                if (display.getState() == Display.STATE_ON) {
                    screenOn = true;
                    break;
                }
            }
            screenStateReceiver = new AvsEventReceiver(this, (byte) 0);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            Util.registerReceiver(
                    this, screenStateReceiver, filter);

            // Prep work for wake word
            initWakeWordDetector(null);
        }

        // Initialize things needed for Alexa
        if (alexaUtils == null || alexaState == ALEXA_LOGGED_OUT) {
            // Runs on the first start and again after a log out: state returns to INITIALIZING and
            // a new OkHttpClient with 30-second connect, read and write timeouts backs the new
            // AlexaUtils.
            alexaState = ALEXA_INITIALIZING;
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .build();
            createAlexaUtils();
        }

        // Set up other event receivers, as needed
        if (remoteTriggerReceiver == null) {
            // Receivers are registered only when their field is null, so repeated initService
            // calls never register one twice.
            remoteTriggerReceiver = new AvsEventReceiver(this, (byte) 1);
            Util.registerReceiver(
                    this, remoteTriggerReceiver, new IntentFilter(ACTION_REMOTE_TRIGGER));
        }

        if (pauseReceiver == null) {
            pauseReceiver = new AvsEventReceiver(this, (byte) 2);
            Util.registerReceiver(
                    this, pauseReceiver, new IntentFilter(ACTION_PAUSE_BUTTON_TAPPED));
        }

        if (playWakeWordReceiver == null) {
            playWakeWordReceiver = new AvsEventReceiver(this, (byte) 3);
            Log.v("AvsService", "Receiver registered.");
            Util.registerReceiver(
                    this, playWakeWordReceiver, new IntentFilter(ACTION_PLAY_LAST_COMMAND));
        }

        if (this.settingsReceiver == null) {
            this.settingsReceiver = new AvsEventReceiver(this, (byte) 4);
            Util.registerReceiver(
                    this, this.settingsReceiver,
                    new IntentFilter("com.quatevio.android.alexa.settings_changed"));

            // The shutdown and time zone receivers and the phone listener are set up only in the
            // same call that creates settingsReceiver.
            if (shutdownReceiver == null) {
                shutdownReceiver = new AvsEventReceiver(this, (byte) 5);
                Util.registerReceiver(
                        this, shutdownReceiver, new IntentFilter("com.quatevio.android.alexa.shutdown"));
            }

            if (timezoneReceiver == null) {
                timezoneReceiver = new AvsEventReceiver(this, (byte) 6);
                Util.registerReceiver(
                        this, timezoneReceiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
            }

            if (this.phoneListener == null) {
                this.phoneListener = new PhoneCallListener(this);
                TelephonyManager telephonyManager =
                        (TelephonyManager) this.getSystemService("phone");
                try {
                    // A SecurityException is only logged, and the service then runs without
                    // call-state updates.
                    telephonyManager.listen(
                            this.phoneListener, 32); // LISTEN_CALL_STATE
                } catch (SecurityException exception) {
                    Log.d("AvsService", "Can't listen for phone state changes.", exception);
                }
            }
        }

        setUpMediaSession();
    }

    /**
     * Sets up the media session if we've been pinged and haven't already set up the session.
     */
    public final void setUpMediaSession() {
        // The session exists only once has_been_pinged is true; until then every mediaSession use
        // in this class is skipped by its null check.
        if (prefs.getBoolean("has_been_pinged", false) && mediaSession == null) {
            mediaSession = new MediaSession(this, "UAMediaSession");
            mediaSession.setCallback(new AvsMediaCallback(this));
            mediaSession.setFlags(3);

            playbackStateBuilder = new PlaybackState.Builder();
            playbackStateBuilder.setActions(567L);

            // Set up the initial state.
            playbackStateBuilder.setState(PlaybackState.STATE_STOPPED, 0L, 0.0f);
            // The session starts STOPPED and inactive; onAudioFocusChange and
            // onEmptySpeechRecognitionResponse make it active when playback resumes.
            mediaSession.setPlaybackState(playbackStateBuilder.build());
            mediaSession.setActive(false);

            Log.v("AvsService", "Media session set up.");
        }
    }

    /**
     * Updates the metadata in the Android MediaSession object, based on a display card.
     * @param payloadObject The payload object of the display card directive
     */
    public final void updateMediaSessionMetadata(JSONObject payloadObject) {
        if (mediaSession == null) {
            return;
        }

        // Populate the MediaMetadata builder.
        MediaMetadata.Builder mediaBuilder = new MediaMetadata.Builder();
        try {
            // A payload with audioItemId is a player card: title, titleSubtext1, titleSubtext2,
            // header and headerSubtext1 are gathered in that order, and the first three present
            // fill title, subtitle and description. Example: only title and header present gives
            // title = title and subtitle = header.
            if (payloadObject.has("audioItemId")) {
                JSONObject content = payloadObject.getJSONObject("content");
                ArrayList<String> fields = new ArrayList<>();
                if (content.has("title")) {
                    fields.add(content.getString("title"));
                }
                if (content.has("titleSubtext1")) {
                    fields.add(content.getString("titleSubtext1"));
                }
                if (content.has("titleSubtext2")) {
                    fields.add(content.getString("titleSubtext2"));
                }
                if (content.has("header")) {
                    fields.add(content.getString("header"));
                }
                if (content.has("headerSubtext1")) {
                    fields.add(content.getString("headerSubtext1"));
                }

                if (fields.size() > 0) {
                    mediaBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, fields.get(0));
                    mediaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, fields.get(0));
                }
                if (fields.size() > 1) {
                    mediaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, fields.get(1));
                }
                if (fields.size() > 2) {
                    mediaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, fields.get(2));
                }

                // Artwork comes from art, falling back to the provider logo only when art yields
                // no URL.
                String imageUrl = null;
                if (content.has("art")) {
                    imageUrl = pickImageUrl(content.getJSONObject("art"));
                }
                if (imageUrl == null && content.has("provider")) {
                    JSONObject provider = content.getJSONObject("provider");
                    if (provider.has("logo")) {
                        imageUrl = pickImageUrl(provider.getJSONObject("logo"));
                    }
                }

                if (Util.isValid(imageUrl)) {
                    mediaBuilder.putString(MediaMetadata.METADATA_KEY_ART_URI, imageUrl);
                    mediaBuilder.putString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI, imageUrl);
                    mediaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI, imageUrl);
                }
            } else if (payloadObject.getString("type").equals("BodyTemplate1")) {
                // A payload without audioItemId must carry type, or getString throws and the card
                // is logged as invalid with no metadata set.
                putTitleMetadata(payloadObject, mediaBuilder);
                putSkillIconMetadata(payloadObject, mediaBuilder);
            } else if (payloadObject.getString("type").equals("BodyTemplate2")) {
                putTitleMetadata(payloadObject, mediaBuilder);
                // BodyTemplate2 prefers its own image and uses the skill icon only when no image
                // key exists; an image that yields no URL does not fall back.
                if (payloadObject.has("image")) {
                    String imageUrl = pickImageUrl(payloadObject.getJSONObject("image"));
                    if (Util.isValid(imageUrl)) {
                        mediaBuilder.putString(MediaMetadata.METADATA_KEY_ART_URI, imageUrl);
                        mediaBuilder.putString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI, imageUrl);
                        mediaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI, imageUrl);
                    }
                } else if (payloadObject.has("skillIcon")) {
                    putSkillIconMetadata(payloadObject, mediaBuilder);
                }
            } else if (payloadObject.getString("type").equals("ListTemplate1")) {
                putTitleMetadata(payloadObject, mediaBuilder);
                putSkillIconMetadata(payloadObject, mediaBuilder);
            } else if (payloadObject.getString("type").equals("WeatherTemplate")) {
                // Weather cards build titles like putTitleMetadata and then, when a high
                // temperature exists, move the subtitle up to the title and show the temperatures
                // as the subtitle. Example: mainTitle City, subTitle Today, high 70°, low 55°
                // gives title Today and subtitle "70° | 55°".
                JSONObject title = payloadObject.getJSONObject("title");
                String titleString = "";
                String subTitleString = "";
                if (title.has("mainTitle")) {
                    titleString = title.getString("mainTitle");
                }
                if (title.has("subTitle")) {
                    if (title.has("mainTitle")) {
                        subTitleString = title.getString("subTitle");
                    } else {
                        titleString = title.getString("subTitle");
                    }
                }
                if (Util.isValid(titleString)) {
                    mediaBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, titleString);
                    mediaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, titleString);
                }
                if (Util.isValid(subTitleString)) {
                    mediaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, subTitleString);
                }

                String highLowString = "";
                if (payloadObject.has("highTemperature")) {
                    JSONObject highTemp = payloadObject.getJSONObject("highTemperature");
                    highLowString += highTemp.getString("value");

                    // A low temperature is shown only alongside a high one.
                    if (payloadObject.has("lowTemperature")) {
                        JSONObject lowTemp = payloadObject.getJSONObject("lowTemperature");
                        highLowString += (" | " + lowTemp.getString("value"));
                    }
                }
                if (Util.isValid(highLowString)) {
                    if (Util.isValid(subTitleString)) {
                        mediaBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, subTitleString);
                        mediaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, subTitleString);
                    }

                    mediaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, highLowString);
                }
                if (payloadObject.has("currentWeatherIcon")) {
                    String imageUrl = pickImageUrl(payloadObject.getJSONObject("currentWeatherIcon"));
                    if (Util.isValid(imageUrl)) {
                        mediaBuilder.putString(MediaMetadata.METADATA_KEY_ART_URI, imageUrl);
                        mediaBuilder.putString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI, imageUrl);
                        mediaBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI, imageUrl);
                    }
                }
            } else {
                // An unknown card type returns without touching the session's existing metadata.
                Log.e("AvsService", "Invalid Display Card Received",
                        "Received an invalid display card payload: " + payloadObject.toString());
                return;
            }
            // Metadata is set only after a full parse; a JSONException midway leaves the previous
            // metadata in place.
            mediaSession.setMetadata(mediaBuilder.build());
        } catch (JSONException e) {
            Log.e("AvsService", "Invalid Display Card Received",
                    "Received an invalid display card payload: " +
                    payloadObject.toString(), e);
        }
    }

    /**
     * Picks the largest image URL from an Alexa image structure.
     * @param imageStructure The image structure
     * @return If a URL could be selected, it is included. Otherwise null
     */
    public static String pickImageUrl(JSONObject imageStructure) {
        // Map the image size to an int for proper sorting
        HashMap<String,Integer> sizeMap = new HashMap<>();
        // X-SMALL and XSMALL both rank 0, LARGE ranks 3, and X-LARGE and XLARGE both rank 4, so
        // either spelling sorts the same.
        sizeMap.put("X-SMALL", 0);
        sizeMap.put("XSMALL", 0);
        CommonUtils2.putEntries(sizeMap, "SMALL", 1, 2, "MEDIUM");
        sizeMap.put("LARGE", 3);
        sizeMap.put("X-LARGE", 4);
        sizeMap.put("XLARGE", 4);

        String imageString = imageStructure.toString();
        String imageUrl;

        try {
            // Remove any invalid entries
            JSONArray sources = imageStructure.getJSONArray("sources");
            // Sources without a url are dropped first; the index advances only when an entry is
            // kept.
            int i = 0;
            while (i < sources.length()) {
                if (sources.getJSONObject(i).has("url")) {
                    i++;
                } else {
                    sources.remove(i);
                }
            }

            // No usable source gives null; a single source is returned without looking at its
            // size.
            if (sources.length() == 0) {
                Log.w("AvsService", "No Sources in Image Structure",
                        "Received image structure with no valid sources: " + imageString);
                return null;
            } else if (sources.length() == 1) {
                return sources.getJSONObject(0).getString("url");
            } else {
                // Starts from the first source at rank 0, and a later source replaces it only with
                // a strictly higher known rank; a missing size counts as X-SMALL and an unknown
                // size is skipped. Example: sizes [LARGE, X-LARGE, LARGE] rank 3, 4, 3, so the
                // X-LARGE URL is chosen.
                imageUrl = sources.getJSONObject(0).getString("url");
                int imageValue = 0;
                for (i=0; i<sources.length(); i++) {
                    JSONObject currentImage = sources.getJSONObject(i);
                    String size = "X-SMALL";
                    if (currentImage.has("size")) {
                        // Upper-casing makes size matching case-insensitive, so "large" and
                        // "LARGE" rank alike.
                        size = currentImage.getString("size").toUpperCase();
                    }

                    if (sizeMap.get(size) != null) {
                        if (sizeMap.get(size) > imageValue) {
                            imageUrl = currentImage.getString("url");
                            imageValue = sizeMap.get(size);
                        }
                    }
                }

                return imageUrl;
            }
        } catch (JSONException e) {
            Log.w("AvsService", "Directive JSONException",
                    "Can't parse image structure from Alexa: " + imageString, e);
        }

        return null;
    }

    /**
     * Sets the metadata's title and subtitle fields based on the payload of a
     * display card.
     * @param payload Payload from a display card
     * @param builder Metadata builder to add entries to
     */
    public static void putTitleMetadata(JSONObject payload, MediaMetadata.Builder builder) {
        // A payload without title leaves the builder untouched.
        if (!payload.has("title")) {
            return;
        }

        try {
            JSONObject title = payload.getJSONObject("title");

            String top = "";
            String bottom = "";
            if (title.has("mainTitle")) {
                top = title.getString("mainTitle");
            }

            // subTitle becomes the subtitle when a mainTitle exists and is promoted to the title
            // otherwise. Example: only subTitle "Results" gives title "Results" and no subtitle.
            if (title.has("subTitle")) {
                if (title.has("mainTitle")) {
                    bottom = title.getString("subTitle");
                } else {
                    top = title.getString("subTitle");
                }
            }

            if (Util.isValid(top)) {
                builder.putString(MediaMetadata.METADATA_KEY_TITLE, top);
                builder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, top);
            }

            if (Util.isValid(bottom)) {
                builder.putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, bottom);
            }
        } catch (JSONException e) {
            Log.e("AvsService", "Invalid Display Card JSON",
                    "Got JSONException when parsing payload for metadata: " +
                            payload.toString(), e);
        }
    }

    /**
     * Sets the artwork based on the skillIcon field of a display card, if
     * present.
     * @param payload Payload from a display card
     * @param builder Metadata builder to add entries to
     */
    public static void putSkillIconMetadata(JSONObject payload, MediaMetadata.Builder builder) {
        // All three artwork keys get the same URL, and an invalid URL sets none of them.
        if (payload.has("skillIcon")) {
            try {
                String imageUrl = pickImageUrl(payload.getJSONObject("skillIcon"));

                if (Util.isValid(imageUrl)) {
                    builder.putString(MediaMetadata.METADATA_KEY_ART_URI, imageUrl);
                    builder.putString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI, imageUrl);
                    builder.putString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI, imageUrl);
                }
            } catch (JSONException e) {
                Log.e("AvsService", "Invalid Display Card Received",
                        "Received an invalid display card payload: " + payload.toString(), e);
            }
        }
    }

    /**
     * Updates the state in the Android MediaSession object after playback ends.
     */
    public final void updatePlaybackState() {
        // Speech (type 1) ends the session: STOPPED, metadata cleared and inactive. Any other type
        // is marked PAUSED, leaving the session active with its metadata. With no current
        // directive nothing changes.
        if (mediaSession == null) {
            return;
        }

        if (currentAudioDirective != null) {
            if (currentAudioDirective.type == 1) {
                playbackStateBuilder.setState(
                        PlaybackState.STATE_STOPPED,
                        0L, 0.0f);
                mediaSession.setPlaybackState(playbackStateBuilder.build());
                mediaSession.setMetadata(null);
                mediaSession.setActive(false);
                return;
            }

            playbackStateBuilder.setState(
                    PlaybackState.STATE_PAUSED,
                    0L, 0.0f);
            mediaSession.setPlaybackState(playbackStateBuilder.build());
        }
    }

    /**
     * Moves the service to the foreground, and shows a notification.
     * @param forceStop True to show a pause button instead of the mic button
     */
    public final void showForegroundNotification(boolean forceStop) {
        // The truncated current time gives request codes offset through offset+3, one per
        // PendingIntent, and FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same
        // code.
        int offset = (int)System.currentTimeMillis();
        Intent receiverIntent = new Intent(this, MainActivity.class);
        receiverIntent.setAction(Intent.ACTION_MAIN);
        receiverIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        receiverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, offset, receiverIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // For being able to close the app when it's in the foreground.
        PendingIntent closePendingIntent =
                PendingIntent.getBroadcast(this, offset+1,
                        new Intent("com.quatevio.android.alexa.shutdown"),
                        PendingIntent.FLAG_CANCEL_CURRENT |
                                PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Action closeAction =
                new NotificationCompat.Action.Builder(
                        R.drawable.ic_close_black_24dp,
                        getString(R.string.exit_app),
                        closePendingIntent).build();

        // Mic button, so we can start listening.
        PendingIntent micPendingIntent =
                PendingIntent.getBroadcast(this, offset+2,
                        new Intent(ACTION_REMOTE_TRIGGER),
                        PendingIntent.FLAG_CANCEL_CURRENT |
                                PendingIntent.FLAG_IMMUTABLE);
        // micIcon and pausePlayIcon are read only by the custom layouts below, where API 29 and
        // later swap in day/night drawables.
        int micIcon = R.drawable.ic_mic_black_24dp;
        NotificationCompat.Action micAction =
                new NotificationCompat.Action.Builder(
                        R.drawable.ic_mic_black_24dp,
                        getString(R.string.voice_command),
                        micPendingIntent).build();

        // Pause button
        PendingIntent pausePendingIntent =
                PendingIntent.getBroadcast(this, offset+3,
                        new Intent(ACTION_PAUSE_BUTTON_TAPPED),
                        PendingIntent.FLAG_CANCEL_CURRENT |
                                PendingIntent.FLAG_IMMUTABLE);
        int pausePlayIcon = R.drawable.ic_pause_black_24dp;
        NotificationCompat.Action pauseAction =
                new NotificationCompat.Action.Builder(
                        R.drawable.ic_pause_black_24dp,
                        getString(R.string.pause),
                        pausePendingIntent).build();

        NotificationCompat.Builder notifyBuilder =
                new NotificationCompat.Builder(this, "app_running")
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        getResources(),
                                        R.mipmap.launcher_icon))
                        .setSmallIcon(R.drawable.alexa_icon_white_notif)
                        .setLights(0xffff0000, 1000, 1000)
                        .setContentIntent(contentIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_STATUS)
                        .setOngoing(true)
                        .setContentTitle(getString(R.string.ua_is_running))
                        .setTicker(getString(R.string.ua_is_running));

        String content;
        // The content line names the wake word only when both wake word preferences are on;
        // [trigger_phrase] in the string resource is replaced by the display name.
        if (prefs.getBoolean("use_trigger_phrases", true) &&
                prefs.getBoolean("listen_in_background", true)) {
            content =
                    getString(R.string.say_wake_word).
                            replace("[trigger_phrase]",
                                    Util.getCurrentWakeWordDisplay(this));
        } else {
            content = getString(R.string.voice_commands_accepted);
        }

        int sdk = Build.VERSION.SDK_INT;
        // API 26 and later use custom collapsed and expanded layouts, each with one toggle button
        // and a close button; older versions use MediaStyle actions instead.
        if (sdk >= 26) {
            int closeIcon;

            // Use a custom notification layout
            if (sdk >= 29) {
                pausePlayIcon = R.drawable.ic_pause_day_night;
                micIcon = R.drawable.ic_mic_day_night;
                closeIcon = R.drawable.ic_close_day_night;
            } else {
                closeIcon = R.drawable.ic_close_black_24dp;
            }
            RemoteViews notificationView =
                    new RemoteViews(getPackageName(), R.layout.notification);
            notificationView.setTextViewText(R.id.notif_title, getString(R.string.ua_is_running));
            notificationView.setTextViewText(R.id.notif_text, content);
            // forceStop points the toggle at the pause broadcast with the pause icon; otherwise it
            // fires the mic broadcast with the mic icon.
            if (forceStop) {
                notificationView.setOnClickPendingIntent(R.id.notif_mic_icon, pausePendingIntent);
                notificationView.setImageViewResource(R.id.notif_mic_icon, pausePlayIcon);
            } else {
                notificationView.setOnClickPendingIntent(R.id.notif_mic_icon, micPendingIntent);
                notificationView.setImageViewResource(R.id.notif_mic_icon, micIcon);
            }
            notificationView.setOnClickPendingIntent(R.id.notif_close_icon, closePendingIntent);
            notificationView.setImageViewResource(R.id.notif_close_icon, closeIcon);

            RemoteViews bigView =
                    new RemoteViews(getPackageName(), R.layout.notification_big);
            bigView.setTextViewText(R.id.notif_title, getString(R.string.ua_is_running));
            bigView.setTextViewText(R.id.notif_text, content);
            if (forceStop) {
                bigView.setOnClickPendingIntent(R.id.notif_mic_icon, pausePendingIntent);
                bigView.setImageViewResource(R.id.notif_mic_icon, pausePlayIcon);
            } else {
                bigView.setOnClickPendingIntent(R.id.notif_mic_icon, micPendingIntent);
                bigView.setImageViewResource(R.id.notif_mic_icon, micIcon);
            }
            bigView.setOnClickPendingIntent(R.id.notif_close_icon, closePendingIntent);
            bigView.setImageViewResource(R.id.notif_close_icon, closeIcon);

            notifyBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle()).
                    setCustomContentView(notificationView).
                    setCustomBigContentView(bigView);
        } else {
            // Compact-view indices 0 and 1 are the two actions added below: the toggle, then
            // close.
            notifyBuilder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle().
                    setShowActionsInCompactView(0, 1));
            if (forceStop) {
                notifyBuilder.addAction(pauseAction);
            } else {
                notifyBuilder.addAction(micAction);
            }
            notifyBuilder.addAction(closeAction);

            notifyBuilder.setContentText(content);
        }

        // Move to foreground.
        if (sdk >= 34) {
            // On API 34 and later a failed startForeground is logged with two preferences, and
            // inForeground stays as it was.
            try {
                startForeground(
                        1556741106,
                        notifyBuilder.build(),
                        -1); // FOREGROUND_SERVICE_TYPE_MANIFEST
                inForeground = true;
                Log.v("AvsService", "Service is in foreground.");
                return;
            } catch (Exception e) {
                Log.e("AvsService",
                        "AVS Foreground Start Failure",
                        "Can't move AVS service to foreground. Pro purchased? " +
                                prefs.getBoolean("has_been_pinged", false) +
                                "; Stay in Background? " +
                                prefs.getBoolean("stay_in_background", false), e);
                return;
            }
        }
        // Every path uses notification ID 1556741106, so repeated calls update one notification
        // rather than stacking new ones.
        this.startForeground(1556741106,
                notifyBuilder.build());
        inForeground = true;
        Log.v("AvsService", "Service is in foreground.");
    }

    /**
     * Moves the top directive from the queue to the current one and plays it.
     * If the queue is empty, either listens for a command (after ExpectSpeech) or
     * schedules the idle handling.
     */
    public final void processAudioDirective() {
        Util.recordMilestone(this, "Issued Alexa Command", null, null, null, null);

        // Make sure we don't already have something playing.
        if (alexaState == ALEXA_PLAYING) {
            // Queued directives stay queued while PLAYING; this call does nothing to them.
            Log.v("AvsService", "Ignoring call to processAudioDirective() because _alexaState is ".concat(
                    CommonUtils.connectionStateName(alexaState)));
            return;
        }

        AlexaAudioDirective nextDirective;
        try {
            // remove() throws NoSuchElementException on an empty queue, which is what sends
            // control into the idle path below.
            nextDirective = (AlexaAudioDirective)audioDirectiveQueue.remove();
        } catch (NoSuchElementException e) {
            Log.v("AvsService", "No more audio to process.");
            // Empty queue: focus is given up, foreground and session states are refreshed, then
            // either the ExpectSpeech follow-up listens or a 2-second idle task
            // (ConnectionErrorTask code 6) is scheduled.
            abandonAudioFocus();

            updateForegroundState();
            updatePlaybackState();

            // If Alexa expects speech, listen now.
            if (listenAfterSpeech) {
                listenAfterSpeech = false;
                // State is set to IDLE first so listenForCommand does not treat the follow-up as
                // interrupting playback.
                alexaState = ALEXA_IDLE;
                listenForCommand(true, false, false);
                return;
            }

            // The timer is stopped before it starts, so only the newest idle task is pending.
            idleTimer.stop();
            idleTimer.start(2000,
                    new ConnectionErrorTask(this, (byte) 6));
            return;
        }

        // A directive arrived, so any pending idle task is cancelled before it can run.
        idleTimer.stop();
        Log.v("AvsService", "Processing audio directive (new queue size: " +
                audioDirectiveQueue.size() +
                "): " + nextDirective.jsonObject.toString());

        // After the user stopped playback, the dequeued directive is dropped while the current
        // directive and player stay as they were; wake word listening resumes only when idle and
        // trigger phrases are on, and nothing more is dequeued here.
        if (stopCommandIssued) {
            Log.d("AvsService",
                    "Audio directive was received after user tapped on the screen to stop playback. " +
                            "Discarding it. Current state: ".concat(
                            CommonUtils.connectionStateName(alexaState)));

            if ((alexaState == ALEXA_IDLE ||
                    alexaState == ALEXA_LISTENING_WAKE_WORD) &&
                    this.prefs.getBoolean("use_trigger_phrases", true)) {
                alexaState = ALEXA_LISTENING_WAKE_WORD;
                updateWakeWordListening();
                return;
            }
        } else {
            // With listen_when_ua_playing off, detection stops before the new audio starts.
            if (!prefs.getBoolean("listen_when_ua_playing", true)) {
                stopListeningForWakeWord();
            }

            speechRepeated = false; // Unless we detect otherwise in the next step.

            // If playing speech directives, see if the new speech is the same as the prior one.
            if (currentAudioDirective != null && currentAudioDirective.type == 1 &&
                    nextDirective.type == 1) {
                // Two consecutive speech directives with the same caption text set speechRepeated;
                // a missing caption on either side leaves it false.
                try {
                    String current =
                            currentAudioDirective.jsonObject.
                                    getJSONObject("payload").
                                    getJSONObject("caption").
                                    getString("content");
                    if (nextDirective.jsonObject.
                            getJSONObject("payload").
                            getJSONObject("caption").
                            getString("content").equals(current)) {
                        Log.d("AvsService", "New speech directive is the same as before.");
                        speechRepeated = true;
                    }
                } catch (JSONException e) {
                    // Empty
                }
            }

            // The directive becomes current before its player is built, so startAudioPlayback and
            // the player listeners read it.
            currentAudioDirective = nextDirective;
            alexaUtils.updateInteractionTime();

            // Release a prior player if there is one
            if (audioPlayer != null && !audioPlayer.isReleased()) {
                audioPlayer.release();
            }

            // If the audio data came with the directive, write it to a file
            if (currentAudioDirective.audioData != null) {
                // Inline audio is written to one alexa_audio.mp3 in the app's files directory,
                // overwritten for each directive.
                String path = getFilesDir().getAbsolutePath() + "/alexa_audio.mp3";
                try {
                    try (FileOutputStream outputStream = new FileOutputStream(path)) {
                        outputStream.write(currentAudioDirective.audioData);
                    }
                } catch (IOException e) {
                    Log.e("AvsService", "Can't write temp file",
                            "IOException when trying to write temp audio file.", e);
                    // A failed write skips this directive and recurses to the next; the recursion
                    // ends when the queue is empty or a write succeeds.
                    processAudioDirective();
                    return;
                }

                // The third argument is true for speech (type 1) and false for everything else.
                audioPlayer = new AlexaAudioPlayer(
                        this, Uri.fromFile(new File(path)),
                        currentAudioDirective.type == 1);
                startAudioPlayback();
            } else {
                audioPlayer = new AlexaAudioPlayer(this,
                        Uri.parse(currentAudioDirective.url),
                        currentAudioDirective.type == 1);
                startAudioPlayback();
            }
        }
    }

    /**
     * Stops playback and clears the queue. Also cancels a command being listened for or sent.
     */
    public final void handlePause() {
        Log.v("AvsService", "handlePause() called in state " +
                CommonUtils.connectionStateName(alexaState) + ".");

        // While recording, pausing only cancels the command.
        if (alexaState == ALEXA_LISTENING_COMMAND) {
            cancelCommand();
            return;
        }

        // Canceling any pending command
        if (alexaState == ALEXA_SENDING_COMMAND) {
            // While a response is awaited, stopCommandIssued makes processAudioDirective discard
            // the audio that answers it.
            stopCommandIssued = true;
            alexaState = ALEXA_IDLE;
            sendMessage(15, 0, 0, null);
            return;
        }

        // A pending ExpectSpeech follow-up is dropped.
        listenAfterSpeech = false;

        if (timer != null) {
            timer.cancel();
        }

        // PauseCommandIssued is sent only when a stream is current or one is queued; pausing
        // speech alone sends no event.
        if ((currentAudioDirective != null && currentAudioDirective.type == 2) ||
                queueHasAudioDirectives()) {
            alexaUtils.sendPauseCommandIssued(
                    buildContextArray(), messageIdCounter++);
        }

        // The duration is refreshed before the offset is read, so the saved position comes with
        // the best known length.
        updateAudioDuration();
        if (currentAudioDirective != null) {
            Log.v("AvsService", "Audio duration: " +
                    currentAudioDirective.duration);
        }

        // Update context with current offset.
        if (currentAudioDirective != null && audioPlayer != null &&
                alexaState == ALEXA_PLAYING) {
            currentAudioDirective.currentOffset = audioPlayer.getCurrentPosition();
            Log.v("AvsService", "Current token: " +
                    currentAudioDirective.token);
            Log.v("AvsService", "Current offset: " +
                    currentAudioDirective.currentOffset);
            avsContext.handleStop(currentAudioDirective);
        }

        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }

        // stopCommandIssued stays true until a play, next or previous request, a new capture, a
        // focus gain restart or a gui_action inactivity reset clears it.
        stopCommandIssued = true;
        abandonAudioFocus();
        // The queue is emptied after the player stops, so nothing left in it plays later.
        audioDirectiveQueue.clear();
        alexaState = ALEXA_IDLE;

        updateForegroundState();
        updatePlaybackState();

        sendMessage(15, 0, 0, null);
    }

    /**
     * Cancels listening for a command.
     */
    public final void cancelCommand() {
        // Only acts while recording: the recorder task is cancelled and the listen timer stopped.
        // No event goes to AVS and no client message is sent here.
        if (alexaState == ALEXA_LISTENING_COMMAND) {
            Log.v("AvsService", "Cancelling command: " +
                    "Alexa State: " + CommonUtils.connectionStateName(alexaState) +
                    "; PS State: " + CommonUtils.listenerStateName(recognizerState));

            if (task != null) {
                task.cancel(true);
            }
            listenTimer.stop();
            // stopCommandIssued makes processAudioDirective discard audio that arrives for this
            // cancelled command.
            stopCommandIssued = true;

            alexaState = ALEXA_IDLE;
        } else {
            Log.d("AvsService", "Received request to cancel command when Alexa state is ".concat(
                    CommonUtils.connectionStateName(alexaState)));
        }
    }

    /**
     * Determine if any entries in the current audio directive queue
     * are audio streams.
     */
    public boolean queueHasAudioDirectives() {
        // Only type 2 entries count; queued speech alone returns false.
        for (int i=0; i<audioDirectiveQueue.size(); i++) {
            if (((AlexaAudioDirective)audioDirectiveQueue.get(i)).type == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the "NextCommandIssued" event, unless the current state doesn't allow it.
     */
    public final void handleNextCommand() {
        if (!serviceActive) {
            Log.d("AvsService", "Ignoring next command because the service is stopped.");
            return;
        }

        Log.i("AvsService",
                "Next command received. Alexa State: ".concat(CommonUtils.connectionStateName(alexaState)));

        // Refuses in the same order as handlePlay, without its phone-call and already-playing
        // checks.
        if (alexaState == ALEXA_LOGGED_OUT) {
            sendMessage(22, 1, 0, null);
            return;
        }

        if (alexaState == ALEXA_INITIALIZING || alexaState == ALEXA_NO_DOWNCHANNEL) {
            sendMessage(22, 2, 0, null);
            return;
        }

        if (alexaState == ALEXA_LISTENING_COMMAND) {
            Log.d("AvsService", "Ignoring next command because the app is listening for a voice command.");
            return;
        }

        if (alexaState == ALEXA_SENDING_COMMAND) {
            Log.d("AvsService", "Ignoring next command because the app is waiting for a response to another command.");
            return;
        }

        updateAudioDuration();
        // The position is refreshed only while the player is playing, so a paused stream reports
        // its saved offset.
        if (currentAudioDirective != null && audioPlayer != null && audioPlayer.isPlaying()) {
            currentAudioDirective.currentOffset = audioPlayer.getCurrentPosition();  // Update position for Context
            avsContext.updatePosition(currentAudioDirective);
        }

        // Let Alexa know that the user hit next.
        alexaUtils.sendNextCommandIssuedEvent(
                buildContextArray(), messageIdCounter++);
        stopCommandIssued = false;
    }

    /**
     * Sends the "PlayCommandIssued" event, unless the current state doesn't allow it.
     */
    public final void handlePlay() {
        if (!serviceActive) {
            Log.d("AvsService", "Ignoring play command because the service is stopped.");
            return;
        }

        Log.i("AvsService",
                "Play command received. Alexa State: ".concat(CommonUtils.connectionStateName(alexaState)));

        if (callState == TelephonyManager.CALL_STATE_OFFHOOK ||
                callState == TelephonyManager.CALL_STATE_RINGING) {
            Log.d("AvsService", "Ignoring play command because we're in a phone call.");
            return;
        }

        if (alexaState == ALEXA_LOGGED_OUT) {
            sendMessage(22, 1, 0, null);
            return;
        }

        if (alexaState == ALEXA_INITIALIZING || alexaState == ALEXA_NO_DOWNCHANNEL) {
            sendMessage(22, 2, 0, null);
            return;
        }

        if (alexaState == ALEXA_LISTENING_COMMAND) {
            Log.d("AvsService", "Ignoring play command because the app is listening for a voice command.");
            return;
        }

        if (alexaState == ALEXA_SENDING_COMMAND) {
            Log.d("AvsService", "Ignoring play command because the app is waiting for a response to another command.");
            return;
        }

        // Unlike next and previous, a play request is ignored while already playing.
        if (alexaState == ALEXA_PLAYING) {
            Log.d("AvsService", "Ignoring play button because we're already playing.");
            return;
        }

        alexaUtils.sendPlayCommandIssuedEvent(
                buildContextArray(), messageIdCounter++);
        stopCommandIssued = false;
    }

    /**
     * Sends the "PreviousCommandIssued" event, unless the current state doesn't allow it.
     */
    public final void handlePrevious() {
        if (!serviceActive) {
            Log.d("AvsService", "Ignoring previous command because the service is stopped.");
            return;
        }

        Log.i("AvsService",
                "Previous command received. Alexa State: ".concat(CommonUtils.connectionStateName(alexaState)));

        if (alexaState == ALEXA_LOGGED_OUT) {
            sendMessage(22, 1, 0, null);
            return;
        }

        if (alexaState == ALEXA_INITIALIZING || alexaState == ALEXA_NO_DOWNCHANNEL) {
            sendMessage(22, 2, 0, null);
            return;
        }

        if (alexaState == ALEXA_LISTENING_COMMAND) {
            Log.d("AvsService", "Ignoring previous command because the app is listening for a voice command.");
            return;
        }

        if (alexaState == ALEXA_SENDING_COMMAND) {
            Log.d("AvsService", "Ignoring previous command because the app is waiting for a response to another command.");
            return;
        }

        // updateAudioDuration returns at once when there is no current directive, so calling it
        // with nothing playing does nothing.
        updateAudioDuration();
        if (currentAudioDirective != null && audioPlayer != null && audioPlayer.isPlaying()) {
            currentAudioDirective.currentOffset = audioPlayer.getCurrentPosition();  // Update position for Context
            avsContext.updatePosition(currentAudioDirective);
        }

        // Let Alexa know that the user hit previous.
        alexaUtils.sendPreviousCommandIssuedEvent(
                buildContextArray(), messageIdCounter++);
        stopCommandIssued = false;
    }

    /**
     * Handles a directive received from AVS.
     * @param directive The directive
     * @param messageId ID of the message the directive responds to
     */
    @Override
    public void onDirectiveReceived(AlexaDirective directive, int messageId) {
        if (!serviceActive) {
            Log.d("AvsService", "Ignoring directive received after service has been stopped.");
            return;
        }

        String namespace = directive.namespace;
        String name = directive.name;

        // Audio directives take this path whatever their namespace: the listen timeout is stopped,
        // the listening notice removed and any ExpectSpeech follow-up cancelled.
        if (directive.audioDirective != null) {
            listenTimer.stop();
            Util.recordMilestone(this, "Received Audio Directive", String.valueOf(directive.audioDirective.type),
                    null, null, null);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(12478);
            listenAfterSpeech = false;
            Log.v("AvsService", "Queuing this audio directive: " + directive.audioDirective.jsonObject.toString());

            // Drop queued directives of an older dialog.
            try {
                // A different dialogRequestId first purges queued items of other dialogs; a header
                // without one leaves the queue and the stored ID alone.
                String newDialogId = directive.jsonDirective.getJSONObject("header").getString("dialogRequestId");
                if (!newDialogId.equals(dialogRequestId)) {
                    Log.v("AvsService", "New dialog started with ID " + newDialogId + ".");
                    removeDirectivesFromOtherDialogs(newDialogId);
                    dialogRequestId = newDialogId;
                }
            } catch (JSONException e) {
                // Empty
            }

            AlexaAudioDirective audioDirective = directive.audioDirective;
            int type = audioDirective.type;
            JSONObject jsonObject = audioDirective.jsonObject;
            // For streams, REPLACE_ALL in any letter case stops a playing stream, reporting
            // PlaybackStopped with its offset, then clears all queued non-speech; REPLACE_ENQUEUED
            // only clears the queue. Other values just append.
            if (type == 2) {
                try {
                    String playBehavior = jsonObject.getJSONObject("payload").getString("playBehavior");
                    if (playBehavior.toLowerCase().equals("replace_all")) {
                        if (alexaState == ALEXA_PLAYING && currentAudioDirective.type == 2) {
                            currentAudioDirective.currentOffset = audioPlayer.getCurrentPosition();
                            updateAudioDuration();
                            alexaUtils.sendPlaybackStoppedEvent(currentAudioDirective, messageIdCounter++);
                            avsContext.handleStop(currentAudioDirective);
                            alexaState = ALEXA_IDLE;
                            audioPlayer.stop();
                            audioPlayer.release();
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                        clearQueuedPlayDirectives();
                    } else if (playBehavior.toLowerCase().equals("replace_enqueued")) {
                        clearQueuedPlayDirectives();
                    }
                } catch (JSONException e) {
                    Log.w("AvsService", "Directive JSONException", "JSONException processing queue clearing JSON.", e);
                    alexaUtils.sendExceptionEncounteredEvent(buildContextArray(), directive, messageIdCounter++,
                            "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
                }
            } else {
                // For speech, REPLACE_ENQUEUED drops queued non-streams, and REPLACE_ALL also
                // stops speech in progress and reports SpeechInterrupted with its position.
                try {
                    String playBehavior = jsonObject.getJSONObject("payload").getString("playBehavior");
                    if (playBehavior.equals("REPLACE_ENQUEUED")) {
                        clearQueuedSpeechDirectives();
                    } else if (playBehavior.equals("REPLACE_ALL")) {
                        clearQueuedSpeechDirectives();
                        if (currentAudioDirective != null && currentAudioDirective.type == 1 &&
                                audioPlayer != null && alexaState == ALEXA_PLAYING) {
                            updateAudioDuration();
                            currentAudioDirective.currentOffset = audioPlayer.getCurrentPosition();
                            alexaUtils.sendSpeechInterruptedEvent(currentAudioDirective, messageIdCounter++,
                                    audioPlayer.getCurrentPosition());
                            avsContext.handleStop(currentAudioDirective);
                            alexaState = ALEXA_IDLE;
                            audioPlayer.stop();
                            audioPlayer.release();
                        }
                    }
                } catch (JSONException e) {
                    Log.w("AvsService", "Directive JSONException",
                            "JSONException processing queueing inspeech directive.", e);
                    alexaUtils.sendExceptionEncounteredEvent(buildContextArray(), directive, messageIdCounter++,
                            "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
                }
            }
            // The new directive is appended after any clearing, so its own replace behavior never
            // removes it.
            audioDirectiveQueue.add(directive.audioDirective);
            // processAudioDirective returns at once while PLAYING, so the directive then waits in
            // the queue.
            processAudioDirective();
            return;
        }

        if (namespace.equals("speechrecognizer") && directive.name.equals("expectspeech")) {
            try {
                Log.v("AvsService", "Received ExpectSpeech directive. Dialog Request ID: " + dialogRequestId);
                // The initiator is reset before reading, so a payload without one clears the
                // previous initiator.
                initiator = null;
                if (directive.jsonDirective.has("payload")) {
                    JSONObject payload = directive.jsonDirective.getJSONObject("payload");
                    if (payload.has("initiator")) {
                        initiator = payload.getJSONObject("initiator");
                        Log.v("AvsService", "Saving initiator: " + initiator.toString());
                    }
                }
                // Listens at once only with nothing playing and nothing queued; otherwise
                // listenAfterSpeech makes processAudioDirective listen once the queue runs dry.
                if (alexaState != ALEXA_PLAYING && audioDirectiveQueue.size() <= 0) {
                    listenForCommand(true, false, false);
                    return;
                }
                Log.v("AvsService", "Will listen for audio input when current speech is done.");
                listenAfterSpeech = true;
            } catch (JSONException e) {
                Log.e("AvsService", "Directive JSONException",
                        "JSONException when processing ExpectSpeech directive.", e);
                alexaUtils.sendExceptionEncounteredEvent(buildContextArray(), directive, messageIdCounter++,
                        "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
            }
            return;
        }

        if (directive.namespace.equals("audioplayer") && directive.name.equals("stop")) {
            Log.v("AvsService", "Received request from Alexa to stop playback.");
            // A current stream is stopped and reported even if it is not playing; the state change
            // and message 15 happen only when it was PLAYING.
            if (currentAudioDirective != null && currentAudioDirective.type == 2) {
                alexaUtils.sendPlaybackStoppedEvent(currentAudioDirective, messageIdCounter++);
                if (audioPlayer != null && !audioPlayer.isReleased()) {
                    updateAudioDuration();
                    currentAudioDirective.currentOffset = audioPlayer.getCurrentPosition();
                }
                avsContext.handleStop(currentAudioDirective);
                if (audioPlayer != null && !audioPlayer.isReleased()) {
                    Log.v("AvsService", "Stopping playback of audio and releasing player.");
                    audioPlayer.stop();
                    audioPlayer.release();
                }
                if (timer != null) {
                    timer.cancel();
                }
                if (alexaState == ALEXA_PLAYING) {
                    alexaState = ALEXA_IDLE;
                    sendMessage(15, 0, 0, null);
                }
                abandonAudioFocus();
                updateForegroundState();
                updatePlaybackState();
                return;
            }

            Log.d("AvsService",
                    "Received stop directive when not playing an audio directive. Assuming that AVS wants the next audio directive in the queue to not play.");
            // Without a current stream, only the first queued type 2 entry is removed, reported
            // with offset 0; the loop returns right after it.
            for (int i = 0; i < audioDirectiveQueue.size(); i++) {
                AlexaAudioDirective queued = (AlexaAudioDirective) audioDirectiveQueue.get(i);
                if (queued.type == 2) {
                    alexaUtils.sendPlaybackStoppedEvent(queued, messageIdCounter++);
                    queued.currentOffset = 0;
                    avsContext.handleStop(queued);
                    audioDirectiveQueue.remove(i);
                    return;
                }
            }
            return;
        }

        if (directive.namespace.equals("audioplayer") && directive.name.equals("clearqueue")) {
            String clearBehavior;
            try {
                clearBehavior = directive.jsonDirective.getJSONObject("payload").getString("clearBehavior");
            } catch (JSONException e) {
                Log.e("AvsService", "Directive JSONException",
                        "Got JSONException when processing clearqueue directive.", e);
                alexaUtils.sendExceptionEncounteredEvent(buildContextArray(), directive, messageIdCounter++,
                        "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
                return;
            }
            // CLEAR_ALL reports PlaybackStopped for any current directive, even speech or one not
            // playing, and stops audio only when a stream is playing; CLEAR_ENQUEUED only trims
            // the queue. Every path that reads a clearBehavior ends with PlaybackQueueCleared.
            if (clearBehavior.toLowerCase().equals("clear_all")) {
                if (currentAudioDirective != null) {
                    alexaUtils.sendPlaybackStoppedEvent(currentAudioDirective, messageIdCounter++);
                }
                if (alexaState == ALEXA_PLAYING && currentAudioDirective != null &&
                        currentAudioDirective.type == 2) {
                    Log.v("AvsService",
                            "Alexa audio was playing when a clear_all directive was received. Stopping all playback.");
                    updateAudioDuration();
                    currentAudioDirective.currentOffset = audioPlayer.getCurrentPosition();
                    avsContext.handleStop(currentAudioDirective);
                    if (audioPlayer != null && !audioPlayer.isReleased()) {
                        Log.v("AvsService", "Stopping playback of audio and releasing player.");
                        audioPlayer.stop();
                        audioPlayer.release();
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    alexaState = ALEXA_IDLE;
                    sendMessage(15, 0, 0, null);
                    abandonAudioFocus();
                    updateForegroundState();
                    updatePlaybackState();
                }
                clearQueuedPlayDirectives();
            } else if (clearBehavior.toLowerCase().equals("clear_enqueued")) {
                Log.v("AvsService",
                        "Received request to clear enqueued items. Clearing the queue but not interrupting any currently playing audio.");
                clearQueuedPlayDirectives();
            } else {
                Log.v("AvsService",
                        "Received a ClearQueue directive with clearBehavior of " + clearBehavior
                        + ". Sending required response.");
            }
            alexaUtils.sendPlaybackQueueClearedEvent(messageIdCounter++);
            return;
        }

        if (directive.namespace.equals("speechrecognizer") && directive.name.equals("stopcapture")) {
            // StopCapture outside LISTENING_COMMAND is only logged; otherwise it ends capture the
            // same way the recording timeout does through onAudioCaptureDone.
            if (alexaState != ALEXA_LISTENING_COMMAND) {
                Log.d("AvsService",
                        "Received StopCapture directive unexpectedly. Current state: ".concat(
                                CommonUtils.connectionStateName(alexaState)));
                return;
            }
            onAudioCaptureDone();
            return;
        }

        // UNAUTHORIZED_REQUEST_EXCEPTION triggers a token request; other codes are matched to the
        // event they answer through getRecentEvent(messageId).
        if (directive.namespace.equals("system") && directive.name.equals("exception")) {
            boolean logAsWarning = true;
            boolean reportError = true;
            try {
                String code = directive.jsonDirective.getJSONObject("payload").getString("code");
                Util.recordMilestone(this, "Received Exception Directive", code, null, null, null);
                if (directive.jsonDirective.getJSONObject("payload").getString("code")
                        .equals("UNAUTHORIZED_REQUEST_EXCEPTION")) {
                    alexaUtils.getAccessToken(new AvsAuthListener(this, (byte) 1));
                } else {
                    JSONObject recentEvent = alexaUtils.getRecentEvent(messageId);
                    String eventName;
                    if (recentEvent.has("event") && recentEvent.getJSONObject("event").has("header")
                            && recentEvent.getJSONObject("event").getJSONObject("header").has("name")) {
                        eventName = recentEvent.getJSONObject("event").getJSONObject("header").getString("name");
                    } else {
                        eventName = "";
                    }
                    // Exceptions answering DeleteAlertsSucceeded or ExceptionEncountered return
                    // before message 22 can be sent.
                    if (eventName.equals("DeleteAlertsSucceeded") || eventName.equals("ExceptionEncountered")) {
                        Log.d("AvsService", "Ignoring exception for ".concat(eventName));
                        return;
                    }
                    // A command awaiting a response has its 30-second timeout stopped and gets a
                    // 3-second task (ConnectionErrorTask code 5) instead.
                    if (alexaState == ALEXA_SENDING_COMMAND) {
                        listenTimer.stop();
                        new GuardTimer().start(3000, new ConnectionErrorTask(this, (byte) 5));
                    }
                    // The server's client-timeout description maps to message 22 with arg1 2
                    // instead of 3.
                    if (directive.jsonDirective.getJSONObject("payload").getString("code")
                            .equals("INVALID_REQUEST_EXCEPTION")
                            && directive.jsonDirective.getJSONObject("payload").getString("description")
                            .contains("Timed out waiting for request from client")) {
                        sendMessage(22, 2, 0, null);
                        return;
                    }

                    // Failures of the gateway check and state synchronization are not shown to the user.
                    if (eventName.equals("VerifyGateway") && directive.jsonDirective.getJSONObject("payload")
                            .getString("code").equals("INTERNAL_SERVICE_EXCEPTION")) {
                        // VerifyGateway failures run pendingVerifyRunnable here and clear it so it
                        // runs at most once from this path; they are logged as warnings only when
                        // a UI client is bound and are not reported to clients.
                        logAsWarning = hasUiClient();
                        if (pendingVerifyRunnable != null) {
                            pendingVerifyRunnable.run();
                            pendingVerifyRunnable = null;
                        }
                        reportError = false;
                    }
                    if (eventName.equals("SynchronizeState") && directive.jsonDirective.getJSONObject("payload")
                            .getString("code").equals("INTERNAL_SERVICE_EXCEPTION")) {
                        logAsWarning = hasUiClient();
                        reportError = false;
                    }

                    if (logAsWarning) {
                        Log.w("AvsService", "Alexa Exception After ".concat(eventName),
                                "Received exception in response to message ID " + messageId + ": "
                                + directive.jsonDirective.toString(2) + "; Original event: "
                                + recentEvent.toString());
                    } else {
                        Log.d("AvsService",
                                "Received exception in response to message ID " + messageId + ": "
                                + directive.jsonDirective.toString(2) + "; Original event: "
                                + recentEvent.toString());
                    }
                }
            } catch (JSONException e) {
                Log.w("AvsService", "Directive JSONException",
                        CommonUtils2.newBuilder(messageId, "Received exception in response to message ID ", ": ")
                                .append(directive.jsonDirective.toString()).toString());
                alexaUtils.sendExceptionEncounteredEvent(buildContextArray(), directive, messageIdCounter++,
                        "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
            }
            // reportError stays true on a JSON failure, so a malformed exception still reaches
            // clients as message 22 with arg1 3.
            if (reportError) {
                sendMessage(22, 3, 0, null);
            }
            return;
        }

        if (directive.namespace.equals("alerts") && directive.name.equals("setalert")) {
            // The type defaults to unknown when missing, which counts as not an alarm in the
            // notification check below.
            String alertType = "unknown";
            try {
                alertType = directive.jsonDirective.getJSONObject("payload").getString("type").toLowerCase();
            } catch (JSONException e) {
                // Empty
            }
            Log.v("AvsService", "Received request to set a new alert. Type: " + alertType);
            AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
            int sdk = Build.VERSION.SDK_INT;
            // From API 31 without exact-alarm permission every alert fails with SetAlertFailed and
            // message 26; from API 33 without notification permission, non-alarm alerts fail with
            // message 27.
            if (sdk >= 31 && !alarmManager.canScheduleExactAlarms()) {
                try {
                    JSONObject payload = directive.jsonDirective.getJSONObject("payload");
                    alexaUtils.sendSetAlertFailedEvent(payload.getString("token"), messageIdCounter++);
                    sendMessage(26, 0, 0, null);
                } catch (JSONException e) {
                    Util.handleException("AvsService", e);
                }
            } else if (sdk >= 33 && !Util.isPermissionGranted(this, "android.permission.POST_NOTIFICATIONS")
                    && !alertType.equals("alarm")) {
                try {
                    JSONObject payload = directive.jsonDirective.getJSONObject("payload");
                    alexaUtils.sendSetAlertFailedEvent(payload.getString("token"), messageIdCounter++);
                    sendMessage(27, 0, 0, null);
                } catch (JSONException e) {
                    Util.handleException("AvsService", e);
                }
            } else {
                alexaUtils.processSetAlertDirective(directive, messageIdCounter++, buildContextArray());
            }
            return;
        }

        if (directive.namespace.equals("alerts") && directive.name.equals("deletealert")) {
            Log.v("AvsService", "Received request to delete alert.");
            // Deleting one alert and deleting all alerts go to separate AlexaUtils handlers, each
            // given the next message ID and a fresh context.
            alexaUtils.processDeleteAlertDirective(directive, messageIdCounter++, buildContextArray());
            return;
        }

        if (directive.namespace.equals("alerts") && directive.name.equals("deletealerts")) {
            Log.v("AvsService", "Received request to delete all alerts.");
            alexaUtils.processDeleteAlertsDirective(directive, messageIdCounter++, buildContextArray());
            return;
        }

        if (directive.namespace.equals("system") && directive.name.equals("resetuserinactivity")) {
            Log.v("AvsService",
                    "Received a ResetUserInactivity Directive. Updating the last interaction time.");
            alexaUtils.updateInteractionTime();
            try {
                JSONObject payload = directive.jsonDirective.getJSONObject("payload");
                // Only cause gui_action clears stopCommandIssued; any other cause only updates the
                // interaction time.
                if (payload.has("cause")
                        && payload.getString("cause").toLowerCase().equals("gui_action")) {
                    Log.v("AvsService", "Setting _stopCommandIssued to false.");
                    stopCommandIssued = false;
                    return;
                }
            } catch (JSONException e) {
                Log.e("AvsService", "Directive JSONException",
                        "Can't process ResetUserInactivity directive: " + directive.jsonDirective.toString(), e);
            }
            return;
        }

        if (directive.namespace.equals("speaker") && directive.name.equals("setvolume")) {
            try {
                // The payload volume is applied as sent, the stream is unmuted, and VolumeChanged
                // is reported with muted false.
                int volume = directive.jsonDirective.getJSONObject("payload").getInt("volume");
                setAlexaVolume(volume);
                Util.setAudioStreamMute(this, 3, false);
                alexaUtils.sendVolumeChangedEvent(volume, false, messageIdCounter++);
            } catch (JSONException e) {
                Log.w("AvsService", "Directive JSONException", "Can't parse SetVolume directive.", e);
                alexaUtils.sendExceptionEncounteredEvent(buildContextArray(), directive, messageIdCounter++,
                        "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
            }
            // A volume change received while SENDING_COMMAND ends that state: alexaState returns
            // to IDLE and clients get message 15. The other volume and mute handlers below do the
            // same.
            if (alexaState == ALEXA_SENDING_COMMAND) {
                alexaState = ALEXA_IDLE;
                sendMessage(15, 0, 0, null);
            }
            return;
        }

        if (directive.namespace.equals("alerts") && directive.name.equals("setvolume")) {
            try {
                int volume = directive.jsonDirective.getJSONObject("payload").getInt("volume");
                setAlexaAlertVolume(volume);
                alexaUtils.sendAlertVolumeChangedEvent(volume, messageIdCounter++);
            } catch (JSONException e) {
                Log.w("AvsService", "Directive JSONException", "Can't parse SetVolume directive.", e);
                alexaUtils.sendExceptionEncounteredEvent(buildContextArray(), directive, messageIdCounter++,
                        "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
            }
            if (alexaState == ALEXA_SENDING_COMMAND) {
                alexaState = ALEXA_IDLE;
                sendMessage(15, 0, 0, null);
            }
            return;
        }

        if (directive.namespace.equals("speaker") && directive.name.equals("adjustvolume")) {
            try {
                // Example: a current volume of 90 adjusted by 20 gives 110, clamped to 100; 10
                // adjusted by -30 gives -20, clamped to 0.
                int volume = alexaUtils.getAlexaVolume()
                        + directive.jsonDirective.getJSONObject("payload").getInt("volume");
                if (volume < 0) {
                    volume = 0;
                }
                if (volume > 100) {
                    volume = 100;
                }
                setAlexaVolume(volume);
                Util.setAudioStreamMute(this, 3, false);
                alexaUtils.sendVolumeChangedEvent(volume, false, messageIdCounter++);
            } catch (JSONException e) {
                Log.w("AvsService", "Directive JSONException", "Can't parse AdjustVolume directive.", e);
                alexaUtils.sendExceptionEncounteredEvent(buildContextArray(), directive, messageIdCounter++,
                        "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
            }
            if (alexaState == ALEXA_SENDING_COMMAND) {
                alexaState = ALEXA_IDLE;
                sendMessage(15, 0, 0, null);
            }
            return;
        }

        if (directive.namespace.equals("alerts") && directive.name.equals("adjustvolume")) {
            try {
                int volume = alexaUtils.getAlexaAlertVolume()
                        + directive.jsonDirective.getJSONObject("payload").getInt("volume");
                if (volume < 0) {
                    volume = 0;
                }
                // The same 0..100 clamp written differently: the value stays 100 unless the sum is
                // at most 100.
                int clamped = 100;
                if (volume <= 100) {
                    clamped = volume;
                }
                setAlexaAlertVolume(clamped);
                alexaUtils.sendAlertVolumeChangedEvent(clamped, messageIdCounter++);
            } catch (JSONException e) {
                Log.w("AvsService", "Directive JSONException", "Can't parse AdjustVolume directive.", e);
                alexaUtils.sendExceptionEncounteredEvent(buildContextArray(), directive, messageIdCounter++,
                        "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
            }
            if (alexaState == ALEXA_SENDING_COMMAND) {
                alexaState = ALEXA_IDLE;
                sendMessage(15, 0, 0, null);
            }
            return;
        }

        if (directive.namespace.equals("speaker") && directive.name.equals("setmute")) {
            try {
                boolean mute = directive.jsonDirective.getJSONObject("payload").getBoolean("mute");
                // Mute only toggles the stream; the reported volume is the current value from
                // alexaUtils.
                Util.setAudioStreamMute(this, 3, mute);
                alexaUtils.sendMuteChangedEvent(alexaUtils.getAlexaVolume(), mute, messageIdCounter++);
            } catch (JSONException e) {
                Log.w("AvsService", "Directive JSONException", "Can't parse SetMute directive.", e);
                alexaUtils.sendExceptionEncounteredEvent(buildContextArray(), directive, messageIdCounter++,
                        "UNEXPECTED_INFORMATION_RECEIVED", e.getMessage());
            }
            if (alexaState == ALEXA_SENDING_COMMAND) {
                alexaState = ALEXA_IDLE;
                sendMessage(15, 0, 0, null);
            }
            return;
        }

        if (directive.namespace.equals("alexa.apigateway") && directive.name.equals("setgateway")) {
            try {
                // The gateway with a trailing slash appended is stored as alexa_endpoint, then the
                // connection is torn down and rebuilt.
                String endpoint = directive.jsonDirective.getJSONObject("payload").getString("gateway") + "/";
                prefs.edit().putString("alexa_endpoint", endpoint).apply();
            } catch (JSONException e) {
                Log.e("AvsService", "Directive JSONException",
                        "Can't process an Alexa SetEndpoint directive: " + directive.toString(), e);
                return;
            }

            // Reconnect using the new endpoint.
            alexaUtils.fullShutdown();
            // Built directly with EndpointChangeCallback instead of the AvsAuthListener that
            // createAlexaUtils uses.
            alexaUtils = new AlexaUtils(this, httpClient, new EndpointChangeCallback(this), this);
            return;
        }

        if (directive.namespace.equals("templateruntime")) {
            // RenderTemplate becomes the current template and is always sent to clients as message
            // 12, then mirrored into session metadata.
            if (directive.name.equals("rendertemplate")) {
                try {
                    JSONObject payload = directive.jsonDirective.getJSONObject("payload");
                    Util.recordMilestone(this, "Show Template", payload.getString("type"), null,
                            null, null);
                    currentTemplateDirective = directive;
                    Bundle bundle = new Bundle();
                    bundle.putString("payload", payload.toString());
                    sendMessage(12, 0, 0, bundle);
                    updateMediaSessionMetadata(payload);
                } catch (JSONException e) {
                    Log.e("AvsService", "Directive JSONException",
                            "Can't parse TemplateRuntime directive: " + directive.jsonDirective.toString(), e);
                }
                return;
            }
            if (!directive.name.equals("renderplayerinfo")) {
                Log.e("AvsService", "Unexpected TemplateRuntime Directive",
                        "Don't recognize this directive: " + directive.jsonDirective.toString());
                return;
            }
            Util.recordMilestone(this, "Show Template", "Player", null, null, null);
            try {
                JSONObject payload = directive.jsonDirective.getJSONObject("payload");
                // A player card without audioItemId is logged and dropped, since it cannot be
                // matched to any audio.
                if (!payload.has("audioItemId")) {
                    Log.e("AvsService", "Directive JSONException",
                            "audioItemId is missing from RenderPlayerInfo directive: "
                            + directive.jsonDirective.toString());
                    return;
                }
                String audioItemId = payload.getString("audioItemId");

                // Show it now if it is for the audio that is playing. Otherwise save it for later.
                if (alexaState == ALEXA_PLAYING && currentAudioDirective != null && currentAudioDirective.type == 2
                        && (currentAudioDirective.token.equals(audioItemId)
                        || currentAudioDirective.audioItemId.equals(audioItemId))) {
                    // A player card matching the playing stream by token or audioItemId is sent
                    // now with position and duration; otherwise it waits in playerInfoDirectives
                    // under its audioItemId.
                    currentTemplateDirective = directive;
                    playerInfoDirectives.put(audioItemId, directive);
                    Bundle bundle = new Bundle();
                    bundle.putString("payload", payload.toString());
                    bundle.putInt("position", audioPlayer.getCurrentPosition());
                    bundle.putInt("duration", audioPlayer.getDuration());
                    sendMessage(12, 0, 0, bundle);
                    updateMediaSessionMetadata(payload);
                    if (Util.isValid(currentAudioDirective.audioItemId)) {
                        savedPlayerInfoDirectives.put(currentAudioDirective.audioItemId, directive);
                    }
                    return;
                }
                playerInfoDirectives.put(audioItemId, directive);
                Log.v("AvsService", "Saved template directive for audio item ID " + audioItemId);
            } catch (JSONException e) {
                Log.e("AvsService", "Directive JSONException",
                        "Can't parse RenderPlayerInfo directive: " + directive.jsonDirective.toString(), e);
            }
            return;
        }

        if (directive.namespace.equals("notificationsapp") && directive.name.equals("listnotifications")) {
            // The three notification directives are passed to AlexaUtils as they arrive;
            // ClearIndicator needs no directive data.
            alexaUtils.processListNotificationsDirective(directive);
            return;
        }

        if (directive.namespace.equals("notifications") && directive.name.equals("setindicator")) {
            Log.v("AvsService", "Received SetIndicator directive.");
            alexaUtils.processSetIndicatorDirective(directive);
            return;
        }

        if (directive.namespace.equals("notifications") && directive.name.equals("clearindicator")) {
            Log.v("AvsService", "Received ClearIndicator directive.");
            alexaUtils.processClearIndicatorDirective();
            return;
        }

        if (directive.namespace.equals("duckingcontroller")) {
            Log.d("AvsService",
                    "Received DuckingController message I can't process: "
                    + directive.jsonDirective.toString());
            // Any DuckingController directive is answered with ExceptionEncountered.
            alexaUtils.sendExceptionEncounteredEvent(buildContextArray(), directive, messageIdCounter++,
                    "UNEXPECTED_INFORMATION_RECEIVED", "Unrecognized directive.");
            return;
        }

        if (directive.namespace.equals("alexa") && directive.name.equals("eventprocessed")) {
            try {
                // The correlation token is mapped back to a message ID to find the event it
                // confirms; confirming AddOrUpdateReport stores the app's version code under
                // capabilities_version_code.
                int eventId = alexaUtils.getIntFromUuid(directive.jsonDirective.getJSONObject("header")
                        .getString("eventCorrelationToken"));
                Log.v("AvsService", "Received EventProcessed for message " + eventId);
                JSONObject recentEvent = alexaUtils.getRecentEvent(eventId);
                String eventName = recentEvent.has("event") && recentEvent.getJSONObject("event").has("header")
                        && recentEvent.getJSONObject("event").getJSONObject("header").has("name")
                        ? recentEvent.getJSONObject("event").getJSONObject("header").getString("name") : "";
                if (eventName.equals("AddOrUpdateReport")) {
                    Log.v("AvsService",
                            "Discovery AddOrUpdate event successfully processed. Not sending it again until the next software update.");
                    prefs.edit().putInt("capabilities_version_code", Util.getVersionCode(this)).apply();
                    return;
                }
            } catch (JSONException e) {
                Util.handleException("AvsService", e);
            }
            return;
        }

        if (directive.namespace.equals("interactionmodel") && directive.name.equals("newdialogrequest")) {
            try {
                // A remote dialog purges queued items of other dialogs, stops and saves any
                // current playback, and opens MainActivity unless a UI client is bound or
                // stay_in_background is on.
                String newDialogId = directive.jsonDirective.getJSONObject("payload")
                        .getString("dialogRequestId");
                Log.v("AvsService", "New dialog started remotely with ID " + newDialogId + ".");
                removeDirectivesFromOtherDialogs(newDialogId);
                dialogRequestId = newDialogId;
                if (currentAudioDirective != null && audioPlayer != null && alexaState == ALEXA_PLAYING) {
                    updateAudioDuration();
                    currentAudioDirective.currentOffset = audioPlayer.getCurrentPosition();
                    avsContext.handleStop(currentAudioDirective);
                    alexaState = ALEXA_IDLE;
                    audioPlayer.stop();
                    audioPlayer.release();
                }
                if (!hasUiClient() && !prefs.getBoolean("stay_in_background", false)) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("extra_alexa_is_speaking", true);
                    getApplicationContext().startActivity(intent);
                }
            } catch (JSONException e) {
                Log.e("AvsService", "Received NewDialogRequest without a dialogRequestID.", e);
            }
            return;
        }

        if (directive.namespace.equals("system") && directive.name.equals("settimezone")) {
            // Each system report request sends a single reply event with the next message ID.
            alexaUtils.sendTimeZoneReportEvent(messageIdCounter++);
            return;
        }

        if (directive.namespace.equals("system") && directive.name.equals("setlocales")) {
            // Reports the locales stored in preferences, not the ones last sent.
            String locale = prefs.getString("alexa_locale", "");
            String locale2 = prefs.getString("alexa_locale2", "");
            String[] singleLocale = {locale};
            String[] locales = Util.isValid(locale2) ? new String[]{locale, locale2} : singleLocale;
            alexaUtils.sendLocalesReportEvent(messageIdCounter++, locales);
            return;
        }

        if (directive.namespace.equals("system") && directive.name.equals("reportsoftwareinfo")) {
            alexaUtils.sendSoftwareInfoEvent(messageIdCounter++);
            return;
        }

        if (directive.namespace.equals("system") && directive.name.equals("reportstate")) {
            alexaUtils.sendStateReportEvent(messageIdCounter++);
            return;
        }

        if (directive.namespace.equals("speechrecognizer") && directive.name.equals("setwakewordconfirmation")) {
            alexaUtils.sendWakeWordsConfirmation(messageIdCounter++);
            return;
        }

        if (directive.namespace.equals("speechrecognizer") && directive.name.equals("setspeechconfirmation")) {
            alexaUtils.sendSpeechConfirmation(messageIdCounter++);
            return;
        }

        // SetEndOfSpeechOffset is accepted and ignored.
        if (namespace.equals("speechrecognizer") && name.equals("setendofspeechoffset")) {
            return;
        }

        // The two RequestProcessing notices are ignored quietly; anything else reaching here is
        // logged as unrecognized, falling back to compact JSON if pretty-printing fails.
        if ((!namespace.equals("interactionmodel") || !name.equals("requestprocessingstarted"))
                && (!namespace.equals("interactionmodel") || !name.equals("requestprocessingcompleted"))) {
            try {
                Log.w("AvsService", "Unrecognized Directive",
                        "Received directive in response to message ID " + messageId
                        + " I don't know how to process: " + directive.jsonDirective.toString(2));
            } catch (JSONException e) {
                Log.w("AvsService", "Unrecognized Directive",
                        CommonUtils2.newBuilder(messageId, "Received directive in response to message ID ",
                                " I don't know how to process: ").append(directive.jsonDirective.toString())
                                .toString());
            }
        }
    }

    /**
     * Called when the downchannel to AVS has been established.
     */
    @Override
    public void onDownchannelEstablished() {
        Log.v("AvsService", "onDownchannelEstablished() called. Waiting on it? " + this.awaitingDownchannel + "; " +
                "Recognizer State: " + CommonUtils.listenerStateName(this.recognizerState) + "; " +
                "Alexa State: " + CommonUtils.connectionStateName(this.alexaState));

        // Three cases: the first connection sends VerifyGateway with pendingVerifyRunnable; a
        // connection after an endpoint switch resends discovery, state, pings and inactivity
        // reports; any other reconnection sends clients message 2 and synchronizes state.
        if (awaitingDownchannel) {
            awaitingDownchannel = false;
            pendingVerifyRunnable =
                    new ConnectionErrorTask(this, (byte) 0);
            alexaUtils.sendVerifyGateway(
                    messageIdCounter++, pendingVerifyRunnable);
        } else if (endpointSwitch) {
            endpointSwitch = false;

            this.alexaUtils.sendDiscoveryAddOrUpdate(messageIdCounter++);
            this.alexaUtils.sendSynchronizeStateEvent(messageIdCounter++, buildContextArray());
            this.alexaUtils.startPings();
            this.alexaUtils.sendInactivityReports();

            // After an endpoint switch, clients get message 2 only if the detector has finished
            // initializing, open or closed.
            if (recognizerState == PS_OPEN || recognizerState == PS_CLOSED) {
                sendMessage(2, 0, 0, null);
            }

            Util.recordMilestone(this, "Switched Endpoints", prefs.getString("alexa_endpoint", ""),
                    null, null, null);
        } else {
            sendMessage(2, 0, 0, null);
            this.alexaUtils.sendSynchronizeStateEvent(messageIdCounter++, buildContextArray());

            // Wake word listening is re-evaluated only if that was the state when the connection
            // returned.
            if (alexaState == ALEXA_LISTENING_WAKE_WORD) {
                updateWakeWordListening();
            }
        }

        // awaitingDownchannel is cleared on every path.
        awaitingDownchannel = false;
        // Only the connection states move to IDLE; playing and listening states are kept.
        if (alexaState == ALEXA_INITIALIZING ||
                alexaState == ALEXA_NO_DOWNCHANNEL) {
            alexaState = ALEXA_IDLE;
        }
    }

    /**
     * Called when the downchannel connection is lost.
     */
    @Override
    public void onDownchannelLost() {
        Log.d("AvsService", "onDownchannelLost(). Alexa State: ".concat(
                CommonUtils.connectionStateName(alexaState)));

        // Clients always get message 22 with arg1 2; a command being recorded is cancelled, and a
        // first connection still pending moves to NO_DOWNCHANNEL, which runDelayedAction treats as
        // needing a new AlexaUtils.
        sendMessage(22, 2, 0, null);

        if (alexaState == ALEXA_LISTENING_COMMAND) {
            cancelCommand();
        }

        if (alexaState == ALEXA_INITIALIZING) {
            alexaState = ALEXA_NO_DOWNCHANNEL;
        }
    }

    /**
     * Called when AVS responds to a Recognize event without sending audio back.
     * If the command interrupted playback, playback is resumed.
     * @param messageId      ID of the message Alexa didn't respond to.
     * @param purposefulExit True if this was an error.
     */
    @Override
    public void onEmptySpeechRecognitionResponse(int messageId, boolean purposefulExit) {
        Log.d("AvsService",
                "Alexa didn't send audio in response to message " + messageId + ". " +
                        "(isError: " + purposefulExit + "; command interrupted: " + commandInterruptingPlayback + ")");
        listenTimer.stop();

        // purposefulExit true sends message 14 and false sends message 15.
        if (purposefulExit) {
            sendMessage(14, 0, 0, null);
        } else {
            sendMessage(15, 0, 0, null);
        }

        // State returns to IDLE and the listening notice is removed before any resume.
        alexaState = ALEXA_IDLE;
        ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(12478);

        // If we were interrupting playback, resume it.
        if (commandInterruptingPlayback) {
            commandInterruptingPlayback = false;
            Log.v("AvsService", "_currentAudioDirective null? " +
                    (currentAudioDirective == null));
            // listenForCommand only paused the interrupted player, so start resumes from that
            // position; it resumes only if the player was not released in the meantime.
            if (currentAudioDirective != null && audioPlayer != null && !audioPlayer.isReleased()) {
                Log.v("AvsService", "Resuming playback since there appears to be an incorrect wake word detection.");

                alexaState = ALEXA_PLAYING;
                audioPlayer.start();
                updateAudioDuration();
                sendMessage(11,
                        currentAudioDirective.type == 2 ? 1 : 0,
                        0, null);

                updateForegroundState();
                updateWakeWordListening();
                avsContext.handleResumeAfterInterruption(currentAudioDirective);

                if (mediaSession != null) {
                    playbackStateBuilder.setState(PlaybackState.STATE_PLAYING,
                            0L, 1.0f);
                    mediaSession.setPlaybackState(playbackStateBuilder.build());
                    mediaSession.setActive(true);
                }

                // Only streams report PlaybackResumed; resumed speech sends no event.
                if (currentAudioDirective.type == 2) {
                    alexaUtils.sendPlaybackResumedEvent(
                            currentAudioDirective, messageIdCounter++);
                }
            }
        }
    }

    /**
     * Called when the user has been logged out.
     */
    @Override
    public void onLoggedOut() {
        Log.d("AvsService", "Shutting down AVS connection due to log out.");
        // State is set first so callbacks during shutdown see LOGGED_OUT; then detection stops,
        // the connection closes and clients get message 22 with arg1 1. The next initService call
        // rebuilds AlexaUtils because of this state.
        alexaState = ALEXA_LOGGED_OUT;
        stopListeningForWakeWord();
        alexaUtils.fullShutdown();
        sendMessage(22, 1, 0, null);
    }

    /**
     * Called when there's a network error talking to AVS.
     * @param exception The exception that produced this error
     */
    @Override
    public void onNetworkError(Exception exception) {
        // Only clients are told, with message 22 and arg1 2; state, queue and timers are left
        // unchanged.
        sendMessage(22, 2, 0, null);
    }
}
