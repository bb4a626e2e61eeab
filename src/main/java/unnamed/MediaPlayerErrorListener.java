package unnamed;

import android.media.MediaPlayer;

import com.quatevio.android.alexa.AlexaAudioPlayer;
import com.quatevio.android.alexa.Log;

/**
 * When MediaPlayer can't play the audio, releases it and tries ExoPlayer instead. If ExoPlayer
 * was already tried (the silence fallback), silence is played.
 */
public final class MediaPlayerErrorListener implements MediaPlayer.OnErrorListener {

    public final AlexaAudioPlayer player;

    public MediaPlayerErrorListener(AlexaAudioPlayer player) {
        this.player = player;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("AlexaAudioPlayer", "MediaPlayer error: " + what + " / " + extra + ". Trying ExoPlayer.");
        this.player.releaseMediaPlayer();
        this.player.mediaPlayerPreparing = false;
        if (this.player.playingSilence) {
            this.player.fallBackToSilence(new Exception("MediaPlayer error " + what + " / " + extra), true);
            return true;
        }
        this.player.initExoPlayer();
        return true;
    }
}
