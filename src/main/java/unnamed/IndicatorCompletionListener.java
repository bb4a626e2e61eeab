package unnamed;

import android.media.MediaPlayer;

import com.quatevio.android.alexa.AlexaUtils;
import com.quatevio.android.alexa.Log;

/**
 * Releases the player of one SetIndicator asset when it ends, then plays the next one queued.
 */
public final class IndicatorCompletionListener implements MediaPlayer.OnCompletionListener {

    public final AlexaUtils utils;
    public final String assetId;

    public IndicatorCompletionListener(AlexaUtils utils, String assetId) {
        this.utils = utils;
        this.assetId = assetId;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        Log.v("AlexaUtils", "Finished playing asset ID " + this.assetId);
        mp.release();
        this.utils.playNextIndicatorAudio();
    }
}
