/*
 * When the player reports that preparation has finished, this listener clears the owner's
 * preparing flag. It then starts the owner only if the owner's playWhenReady flag asks for
 * playback once media is ready.
 */
package unnamed;

import android.media.MediaPlayer;

import com.quatevio.android.alexa.AlexaAudioPlayer;
import com.quatevio.android.alexa.Log;

public final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AlexaAudioPlayer owner;

    public AudioPreparedListener(AlexaAudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        Log.v("AlexaAudioPlayer", "Media is prepared.");
        this.owner.mediaPlayerPreparing = false;
        if (this.owner.playWhenReady) {
            this.owner.start();
        }
    }
}
