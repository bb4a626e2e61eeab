/*
 * Receives MediaPlayer buffering progress and writes each update, as a percentage, to the verbose
 * log under the AlexaAudioPlayer tag.
 */
package unnamed;

import android.media.MediaPlayer;

import com.quatevio.android.alexa.Log;

/**
 * Logs how far MediaPlayer has buffered.
 */
public final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.v("AlexaAudioPlayer", "MediaPlayer buffered " + percent + "%.");
    }
}
