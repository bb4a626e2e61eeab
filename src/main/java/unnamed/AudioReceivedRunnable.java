package unnamed;

import com.quatevio.android.alexa.AlexaAudioPlayer;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.WearService;

/**
 * Runs on the main thread once DispatchRunnable2 kind 27 has copied the watch's audio into
 * alexa_audio.mp3. Kind 0: the copy worked, so the player is built for the file and started if
 * play was already asked for. Kind 1: the copy failed.
 */
public final class AudioReceivedRunnable implements Runnable {

    public final DispatchRunnable2 task;
    public final byte kind;

    public AudioReceivedRunnable(DispatchRunnable2 task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        WearService service = (WearService) this.task.target;
        if (this.kind != 0) {
            Log.d("WearService", "No audio to play, since the audio from the watch was not received.");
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
