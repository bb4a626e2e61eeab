package unnamed;

import android.media.MediaPlayer;

import com.quatevio.android.alexa.Log;

/**
 * Logs the information and warnings that MediaPlayer reports.
 */
public final class MediaPlayerInfoListener implements MediaPlayer.OnInfoListener {

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.v("AlexaAudioPlayer", "MediaPlayer info: " + what + " / " + extra);
        return false;
    }
}
