package unnamed;

import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;

import com.quatevio.android.alexa.AlexaAudioDirective;
import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The timed and follow-up steps of AvsService, picked by kind:
 * 0 finishes the first connection once VerifyGateway is answered; 1 is the progress tick of a
 * playing stream; 2 retries listening for the wake word; 3 ends a capture at its 15 s cap;
 * 4 gives up waiting for an answer; 5 ends a failed command; 6 goes idle after the queue is
 * played; 7 handles the end of the current audio; 8 starts playback; 9 plays anyway when the
 * wait for audio focus is over.
 */
public final class ConnectionErrorTask extends TimerTask {

    public final AvsService service;
    public final byte kind;

    public ConnectionErrorTask(AvsService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AvsService s = this.service;
        switch (this.kind) {
            case 0:
                // The same steps as after an endpoint switch (onDownchannelEstablished).
                s.alexaUtils.sendDiscoveryAddOrUpdate(AvsService.messageIdCounter++);
                s.alexaUtils.sendSynchronizeStateEvent(AvsService.messageIdCounter++, s.buildContextArray());
                s.alexaUtils.startPings();
                s.alexaUtils.sendInactivityReports();
                // While the wake word detector is still initializing, its init listener sends
                // message 2 when it is done.
                if (s.recognizerState != AvsService.PS_INITIALIZING) {
                    s.sendMessage(2, 0, 0, null);
                }
                return;
            case 1:
                // Timer ticks come on the timer's thread; the player is used on the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(this);
                    return;
                }
                reportProgress();
                return;
            case 2:
                s.listenForWakeWord();
                return;
            case 3:
                if (s.alexaState == AvsService.ALEXA_LISTENING_COMMAND) {
                    Log.v("AvsService", "Voice command reached the 15 second limit.");
                    s.onAudioCaptureDone();
                }
                return;
            case 4:
                if (s.alexaState == AvsService.ALEXA_SENDING_COMMAND) {
                    Log.d("AvsService", "Timed out waiting for a response from Alexa.");
                    s.stopCommandIssued = true;
                    s.alexaState = AvsService.ALEXA_IDLE;
                    s.sendMessage(22, 5, 0, null);
                    resumeWakeWord();
                }
                return;
            case 5:
                if (s.alexaState == AvsService.ALEXA_SENDING_COMMAND) {
                    s.alexaState = AvsService.ALEXA_IDLE;
                    s.sendMessage(15, 0, 0, null);
                    resumeWakeWord();
                }
                return;
            case 6:
                if (s.alexaState == AvsService.ALEXA_IDLE) {
                    s.sendMessage(15, 0, 0, null);
                    resumeWakeWord();
                }
                return;
            case 7:
                onPlaybackFinished();
                return;
            case 8:
                startPlayback();
                return;
            case 9:
                // Focus was not granted within 2 seconds: play without it.
                if (s.focusDelayedRunnable != null) {
                    Log.v("AvsService", "Audio focus was not granted in time. Playing anyway.");
                    Runnable startPlaying = s.focusDelayedRunnable;
                    s.focusDelayedRunnable = null;
                    startPlaying.run();
                }
                return;
            default:
                Log.w("AvsService", "Unknown task kind " + this.kind);
        }
    }

    /**
     * Goes back to listening for the wake word, as AvsService does after a stop.
     */
    public final void resumeWakeWord() {
        AvsService s = this.service;
        if (s.prefs.getBoolean("use_trigger_phrases", true)) {
            s.alexaState = AvsService.ALEXA_LISTENING_WAKE_WORD;
            s.updateWakeWordListening();
        }
    }

    /**
     * Starts the player, tells the context and AVS, and starts the progress tick for streams.
     */
    public final void startPlayback() {
        AvsService s = this.service;
        AlexaAudioDirective directive = s.currentAudioDirective;
        // A pause or a new command may have come while waiting for audio focus.
        if (s.alexaState != AvsService.ALEXA_PLAYING || directive == null || s.audioPlayer == null) {
            return;
        }
        s.audioPlayer.start();
        s.avsContext.beginPlayback(directive);
        s.alexaUtils.sendPlaybackStartedEvent(directive, AvsService.messageIdCounter++);
        if (s.mediaSession != null) {
            s.playbackStateBuilder.setState(PlaybackState.STATE_PLAYING, 0L, 1.0f);
            s.mediaSession.setPlaybackState(s.playbackStateBuilder.build());
            s.mediaSession.setActive(true);
        }
        s.updateWakeWordListening();
        if (directive.type == AlexaAudioDirective.TYPE_AUDIO) {
            if (s.timer != null) {
                s.timer.cancel();
            }
            s.timer = new Timer();
            s.timer.schedule(new ConnectionErrorTask(s, (byte) 1), 1000L, 1000L);
        }
    }

    /**
     * Sends the progress reports that the stream asks for, and PlaybackNearlyFinished once the
     * end is less than 10 seconds away.
     */
    public final void reportProgress() {
        AvsService s = this.service;
        AlexaAudioDirective directive = s.currentAudioDirective;
        if (s.alexaState != AvsService.ALEXA_PLAYING || directive == null || s.audioPlayer == null
                || directive.type != AlexaAudioDirective.TYPE_AUDIO) {
            return;
        }
        int previous = directive.currentOffset;
        directive.currentOffset = s.audioPlayer.getCurrentPosition();
        s.updateAudioDuration();
        JSONObject progressReport = null;
        try {
            progressReport = directive.jsonObject.getJSONObject("payload").getJSONObject("audioItem")
                    .getJSONObject("stream").optJSONObject("progressReport");
        } catch (JSONException e) {
            // No progress reports asked for.
        }
        if (progressReport != null && directive.currentOffset > previous) {
            long delay = progressReport.optLong("progressReportDelayInMilliseconds", 0L);
            long interval = progressReport.optLong("progressReportIntervalInMilliseconds", 0L);
            if (delay > 0 && previous < delay && directive.currentOffset >= delay) {
                s.alexaUtils.sendProgressReportDelayElapsedEvent(directive, AvsService.messageIdCounter++);
            }
            if (interval > 0 && previous / interval < directive.currentOffset / interval) {
                s.alexaUtils.sendProgressReportIntervalElapsedEvent(directive, AvsService.messageIdCounter++);
            }
        }
        if (!directive.playbackNearlyFinishedSent && directive.duration > 0
                && directive.duration - directive.currentOffset < 10000) {
            directive.playbackNearlyFinishedSent = true;
            s.alexaUtils.sendPlaybackNearlyFinishedEvent(directive, AvsService.messageIdCounter++);
        }
    }

    /**
     * The current audio played to its end: report it, release the player and go on with the
     * queue.
     */
    public final void onPlaybackFinished() {
        AvsService s = this.service;
        AlexaAudioDirective directive = s.currentAudioDirective;
        if (s.timer != null) {
            s.timer.cancel();
        }
        if (directive != null) {
            s.updateAudioDuration();
            directive.currentOffset = directive.duration;
            s.avsContext.handleCompletion(directive);
            if (directive.type == AlexaAudioDirective.TYPE_AUDIO && !directive.playbackNearlyFinishedSent) {
                directive.playbackNearlyFinishedSent = true;
                s.alexaUtils.sendPlaybackNearlyFinishedEvent(directive, AvsService.messageIdCounter++);
            }
            s.alexaUtils.sendPlaybackFinishedEvent(directive, AvsService.messageIdCounter++);
        }
        if (s.audioPlayer != null) {
            s.audioPlayer.release();
        }
        if (s.alexaState == AvsService.ALEXA_PLAYING) {
            s.alexaState = AvsService.ALEXA_IDLE;
        }
        s.processAudioDirective();
    }
}
