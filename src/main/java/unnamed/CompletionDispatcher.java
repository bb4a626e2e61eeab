/*
 * Routes one MediaPlayer completion callback to one of three owners chosen by a byte kind. The
 * alert player releases the finished player and moves to its next clip, the Alexa player runs an
 * optional completion hook, and the wear service is told the beep has ended. Each branch casts
 * target, so the target must match the kind.
 */
package unnamed;

import android.media.MediaPlayer;

import com.quatevio.android.alexa.AlertAudioPlayer;
import com.quatevio.android.alexa.AlexaAudioPlayer;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.WearService;

public final class CompletionDispatcher implements MediaPlayer.OnCompletionListener {
    public final byte kind;
    public final Object target;

    public CompletionDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    // The kind selects which owner gets notified when playback finishes.
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                AlertAudioPlayer alertAudioPlayer = ((AlertAudioPlaybackTask) this.target).player;
                StringBuilder message = new StringBuilder().append("Audio file completed. Index: ");
                int index = alertAudioPlayer.currentIndex;
                Log.v("AlertAudioPlayer", message.append(index).toString());
                // Release failures are only logged, so playNextClip still runs and the clip
                // sequence goes on.
                try {
                    alertAudioPlayer.mediaPlayer.release();
                } catch (Exception e) {
                    Log.d("AlertAudioPlayer", "Exception when releasing media player.", e);
                }
                alertAudioPlayer.playNextClip();
                return;
            case 1:
                Log.v("AlexaAudioPlayer", "MediaPlayer is done playing.");
                // The listener may be unset, in which case completion is only logged.
                if (((AlexaAudioPlayer) this.target).completionListener != null) {
                    ((AlexaAudioPlayer) this.target).completionListener.run();
                    return;
                }
                return;
            // Every kind other than 0 or 1 lands here, and the message carries no payload.
            default:
                WearService wearService = (WearService) this.target;
                wearService.sendMessage(WearService.MSG_SPEECH_REC_BEEP_DONE, null);
                return;
        }
    }
}
