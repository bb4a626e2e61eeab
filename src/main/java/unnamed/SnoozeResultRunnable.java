package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.quatevio.android.alexa.AlertService;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.SnoozeListener;
import com.quatevio.android.alexa.Util;

/**
 * The snooze result, on the main thread. Kind 0: AVS snoozed the alarm, so it stops ringing here;
 * AVS sets the snoozed alarm again through a new SetAlert. Kind 1: the snooze was refused.
 */
public final class SnoozeResultRunnable implements Runnable {
    public final SnoozeListener listener;
    public final byte kind;

    public SnoozeResultRunnable(SnoozeListener listener, byte kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 0) {
            Log.v("AlexaUtils", "Alarm " + listener.alarmId + " snoozed.");
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("ultimatealexa://alerts/dismiss/" + listener.alarmId));
            intent.setClass(listener.utils.context, AlertService.class);
            Util.startForegroundService(listener.utils.context, intent);
        } else {
            Log.w("AlexaUtils", "Snooze Failed", "The server refused to snooze alarm " + listener.alarmId + ".");
        }
    }
}
