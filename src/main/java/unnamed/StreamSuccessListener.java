package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.quatevio.android.alexa.AlexaAudioPlayer;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;
import com.quatevio.android.alexa.WearService;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives the watch's audio stream from WearChannelCallback. The stream is copied to
 * WearService.audioUri off the main thread; then, on the main thread, a player is built for the
 * file, the stored offset applied, and playback started if MSG_PLAY already came.
 */
public final class StreamSuccessListener implements OnSuccessListener<InputStream>, Runnable {
    public final WearService service;
    public InputStream stream;
    public boolean copied;

    public StreamSuccessListener(WearService service) {
        this.service = service;
    }

    @Override
    public final void onSuccess(InputStream stream) {
        this.stream = stream;
        Util.ALEXA_EXECUTOR.execute(this);
    }

    @Override
    public final void run() {
        if (!copied) {
            try {
                OutputStream out = new FileOutputStream(service.audioUri.getPath());
                byte[] buffer = new byte[8192];
                int n;
                int total = 0;
                while ((n = stream.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    total += n;
                }
                out.close();
                stream.close();
                Log.v("WearService", "Audio stream received. Bytes: " + total + "; expected: " + service.expectedLength);
            } catch (IOException e) {
                Log.e("WearService", "Stream Copy Failure", "Can't copy the audio stream from the watch.", e);
                return;
            }
            copied = true;
            new Handler(Looper.getMainLooper()).post(this);
            return;
        }

        service.audioPlayer = new AlexaAudioPlayer(service, service.audioUri, service.preferMediaPlayer);
        if (service.playbackOffset > 0) {
            service.audioPlayer.seekTo(service.playbackOffset);
        }
        if (service.playPending) {
            service.playPending = false;
            service.startPlayback();
        }
    }
}
