/*
 * Defers a call to AvsService.listenForCommand2 until a MediaPlayer finishes playing, carrying the
 * two flags fixed at construction into that call.
 */
package unnamed;

import android.media.MediaPlayer;

import com.quatevio.android.alexa.AvsService;

/**
 * Starts recording the voice command once the listening beep has played.
 */
public final class CommandCompletionListener implements MediaPlayer.OnCompletionListener {

    public final AvsService service;
    public final boolean expectingSpeech;
    public final boolean fromWakeWord;

    public CommandCompletionListener(AvsService service, boolean expectingSpeech, boolean fromWakeWord) {
        this.service = service;
        this.expectingSpeech = expectingSpeech;
        this.fromWakeWord = fromWakeWord;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // The completed player is ignored; only the stored service and flags are used.
        this.service.listenForCommand2(this.expectingSpeech, this.fromWakeWord);
    }
}
