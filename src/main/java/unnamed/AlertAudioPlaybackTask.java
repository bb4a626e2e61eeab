/*
 * Drives AlertAudioPlayer's clip sequence: kind 0 hands off to playNextClip, while the other kind
 * builds a fresh MediaPlayer for the clip at currentIndex and starts it, attaching a
 * CompletionDispatcher that wraps this task.
 */
package unnamed;

import android.media.MediaPlayer;

import com.quatevio.android.alexa.AlertAudioPlayer;
import com.quatevio.android.alexa.Log;

/**
 * Kind 0 plays the next clip once the pause between passes is over. Kind 1 plays the clip at
 * currentIndex on the stream that play() was given.
 */
public final class AlertAudioPlaybackTask implements Runnable {

    public final AlertAudioPlayer player;
    public final byte kind;

    public AlertAudioPlaybackTask(AlertAudioPlayer player, byte kind) {
        this.player = player;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AlertAudioPlayer p = this.player;
        switch (this.kind) {
            case 0:
                p.playNextClip();
                return;
            default:
                // Returns at once if the player has stopped, so a task posted earlier does
                // nothing.
                if (!p.playing) {
                    return;
                }
                try {
                    p.mediaPlayer = new MediaPlayer();
                    // The stream type has to be set before prepare for it to take effect.
                    p.mediaPlayer.setAudioStreamType(p.requestedAlertId);
                    p.mediaPlayer.setDataSource(p.context, p.audioUris.get(p.currentIndex));
                    p.mediaPlayer.setOnCompletionListener(new CompletionDispatcher(this, (byte) 0));
                    p.mediaPlayer.prepare();
                    p.mediaPlayer.start();
                } catch (Exception e) {
                    // Any failure releases the player and moves on, skipping this clip.
                    Log.d("AlertAudioPlayer", "Can't play alert audio at index " + p.currentIndex + ".", e);
                    p.mediaPlayer.release();
                    p.playNextClip();
                }
        }
    }
}
