/*
 * Reacts to broadcasts for AvsService, with the type code fixed at construction choosing the one
 * event an instance handles. The events are screen on or off, a remote trigger, the notification
 * pause button, rewriting and playing last_command.wav, settings changes, shutdown, and, by
 * default, time-zone changes. Each branch reads and updates the shared AvsService fields and
 * preferences directly. Only case 0 checks the intent's action; the others act on any intent
 * delivered to them.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;
import com.quatevio.android.alexa.WakeWordDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AvsEventReceiver extends BroadcastReceiver {
    public final byte type;
    public final AvsService service;

    public AvsEventReceiver(AvsService avsService, byte b) {
        this.type = b;
        this.service = avsService;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        AvsService avsService = this.service;
        switch (this.type) {
            case 0:
                // Screen off also clears screenWakeForced, so a forced wake set earlier can't
                // suppress the update on the next real screen-on.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    Log.i("AvsService", "User has turned screen off.");
                    avsService.screenOn = false;
                    avsService.screenWakeForced = false;
                    avsService.updateWakeWordListening();
                }
                // Both checks run, but an intent carries one action, so at most one branch fires;
                // any other action leaves everything unchanged.
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    Log.i("AvsService", "User has turned screen on.");
                    avsService.screenOn = true;
                    // screenWakeForced skips the update for a single screen-on and is then
                    // cleared.
                    if (!avsService.screenWakeForced) {
                        avsService.updateWakeWordListening();
                    }
                    avsService.screenWakeForced = false;
                    return;
                }
                return;
            case 1:
                Log.i("AvsService", "A remote trigger occurred.");
                // Interrupts only while playing and when listenAfterSpeech is set.
                avsService.listenForCommand(avsService.alexaState == AvsService.ALEXA_PLAYING && avsService.listenAfterSpeech, false, true);
                return;
            case 2:
                Log.i("AvsService", "The pause button in the notification was pressed.");
                avsService.handlePause();
                return;
            case 3:
                try {
                    // Overwrites last_command.wav with a header-only file of zero data length and
                    // plays it on the music stream.
                    File file2 = new File(avsService.getFilesDir(), "last_command.wav");
                    FileOutputStream outputStream = new FileOutputStream(file2);
                    // Empty 16 kHz mono 16-bit PCM WAV header.
                    outputStream.write(new byte[]{82, 73, 70, 70, 36, 0, 0, 0, 87, 65, 86, 69, 102, 109, 116, 32, 16, 0, 0, 0,
                            1, 0, 1, 0, -128, 62, 0, 0, 0, 125, 0, 0, 2, 0, 16, 0, 100, 97, 116, 97, 0, 0, 0, 0});
                    outputStream.close();
                    // The player releases itself when playback completes, and nothing else keeps a
                    // reference to it.
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    Log.v("AvsService", "Path: " + file2.getAbsolutePath());
                    try {
                        mediaPlayer.setDataSource(file2.getAbsolutePath());
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        mediaPlayer.release();
                        throw e;
                    }
                    mediaPlayer.start();
                    return;
                } catch (IOException e) {
                    Log.d("AvsService", "Can't play.", e);
                    return;
                }
            case 4:
                Log.v("AvsService", "Received notice that settings have changed.");
                // The detector is rebuilt in three cases: the lowercased current wake word differs
                // from WakeWordDetector._wakeWord, the stored sensitivity (65 if unset) differs
                // from _sensitivity, or the intent carries force=true. Example: the preference
                // moves to 70 while _sensitivity is still 65, and 70 != 65 triggers the rebuild.
                if (!Util.getCurrentWakeWord(avsService).toLowerCase().equals(WakeWordDetector._wakeWord) || avsService.prefs.getInt("trigger_sensitivity_alexa", 65) != WakeWordDetector._sensitivity || intent.getBooleanExtra("force", false)) {
                    Log.v("AvsService", "The wake word or sensitivity has changed. Recreating the recognizer");
                    // Active wake-word listening is stopped before the new detector is
                    // initialised; in any other state initWakeWordDetector is called directly.
                    if (avsService.alexaState == AvsService.ALEXA_LISTENING_WAKE_WORD) {
                        avsService.stopListeningForWakeWord();
                    }
                    avsService.initWakeWordDetector(new ReceiverTask(this, (byte) 13));
                } else if (!avsService.prefs.getBoolean("use_trigger_phrases", true) && avsService.alexaState == AvsService.ALEXA_LISTENING_WAKE_WORD) {
                    Log.v("AvsService", "The user has disabled wake word listening. Stopping it.");
                    avsService.updateWakeWordListening();
                }
                // A missing is_logged_in counts as logged in. On logout the state becomes
                // ALEXA_LOGGED_OUT and listening stops whatever the prior state was; alexaUtils is
                // shut down but not cleared.
                if (!avsService.prefs.getBoolean("is_logged_in", true)) {
                    avsService.alexaState = AvsService.ALEXA_LOGGED_OUT;
                    avsService.stopListeningForWakeWord();
                    if (avsService.alexaUtils != null) {
                        Log.v("AvsService", "Shutting down AVS connection due to log out.");
                        avsService.alexaUtils.fullShutdown();
                    }
                }
                // This runs after the logout block, so it can't undo a logout from the same
                // broadcast. It needs the preference back to true, the state still
                // ALEXA_LOGGED_OUT and alexaUtils kept from that earlier shutdown; alexaUtils is
                // then dropped and rebuilt.
                if (avsService.alexaState == AvsService.ALEXA_LOGGED_OUT && avsService.prefs.getBoolean("is_logged_in", true) && avsService.alexaUtils != null) {
                    Log.v("AvsService", "User has logged back in. Establishing AVS connection.");
                    avsService.alexaState = AvsService.ALEXA_INITIALIZING;
                    avsService.alexaUtils = null;
                    avsService.createAlexaUtils();
                }
                // This is reached on every settings broadcast, whichever branches above ran.
                avsService.sendLocalesIfChanged();
                return;
            case 5:
                Log.v(Log.className(avsService), "Received shutdown message.");
                // A shutdown message pauses only during playback; in any other state it just logs.
                if (avsService.alexaState == AvsService.ALEXA_PLAYING) {
                    avsService.handlePause();
                    return;
                }
                return;
            default:
                Log.v("AvsService", "Got notification of time zone change. Current state: ".concat(CommonUtils.connectionStateName(avsService.alexaState)));
                if (avsService.alexaUtils != null) {
                    int state = avsService.alexaState;
                    // The time zone is sent only when a connection object exists and the state is
                    // outside initialising, no-downchannel and logged-out.
                    if (state != AvsService.ALEXA_INITIALIZING && state != AvsService.ALEXA_NO_DOWNCHANNEL && state != AvsService.ALEXA_LOGGED_OUT) {
                        avsService.sendTimeZoneIfChanged();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
