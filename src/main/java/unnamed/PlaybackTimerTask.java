package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.quatevio.android.alexa.WearService;
import com.google.android.gms.wearable.DataMap;

import java.util.TimerTask;

/**
 * Scheduled by WearService every 200 ms while playing: tells the watch the position and duration
 * of the audio, in ms. The player is read on the main thread, so each run from the Timer's thread
 * is handed over to the main looper.
 */
public final class PlaybackTimerTask extends TimerTask {
    public final WearService service;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PlaybackTimerTask(WearService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this);
            return;
        }
        // The player may have been stopped while this run was waiting.
        if (service.audioPlayer == null) {
            return;
        }
        DataMap dataMap = new DataMap();
        dataMap.putInt("position", service.audioPlayer.getCurrentPosition());
        dataMap.putInt("duration", service.audioPlayer.getDuration());
        service.sendMessage(WearService.MSG_PLAYBACK_INFO, dataMap);
    }
}
