package unnamed;

import com.quatevio.android.alexa.Util;
import com.quatevio.android.alexa.WearService;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.InputStream;

/**
 * Receives the watch's audio stream from WearChannelCallback. DispatchRunnable2 kind 27 copies it
 * to WearService.audioUri off the main thread; then AudioReceivedRunnable, on the main thread,
 * builds a player for the file, applies the stored offset, and starts playback if MSG_PLAY
 * already came.
 */
public final class StreamSuccessListener implements OnSuccessListener<InputStream> {
    public final WearService service;

    public StreamSuccessListener(WearService service) {
        this.service = service;
    }

    @Override
    public final void onSuccess(InputStream stream) {
        Util.ALEXA_EXECUTOR.execute(new DispatchRunnable2(service, stream, (byte) 27));
    }
}
