package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.MainActivity;
import com.quatevio.android.alexa.Tip;
import com.quatevio.android.alexa.Util;

/**
 * Delayed work of MainActivity, chosen by kind. Kind 0 retries a pending command, 1 rechecks it,
 * 2 opens the notification's tip, 3 repeats the default-assistant check, 6 handles a stop and 8
 * pings the server 15 s after creation.
 */
public final class DelayedMainTask implements Runnable {
    public final byte kind;
    public final MainActivity activity;

    public DelayedMainTask(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // Marks the command as pending so onAlexaSetupComplete() goes on to the audio
                // check instead of delaying again.
                activity.pendingCommandTime = System.currentTimeMillis();
                activity.onAlexaSetupComplete();
                return;
            case 1:
                activity.onAlexaSetupComplete();
                return;
            case 2:
                Util.recordMilestone(activity, "Notification Tapped",
                        activity.notificationId, "Logged In", null, null);
                // Remove the notification so it can't be tapped twice.
                ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(125);
                Intent i = new Intent(activity, Tip.class);
                i.putExtra("notif_id", activity.notificationId);
                activity.startActivity(i);
                // fromNotification still holds off the prompts for this pass, and is cleared by it.
                activity.resetRingIdle();
                activity.listenForWakeWord();
                return;
            case 3:
                activity.checkAssistantSettingChange();
                return;
            case 6:
                activity.onActivityStopped();
                return;
            default:
                // On a first run the ping waits until ServerRegistration has had time to finish.
                Log.v("MainActivity", "Pinging server after startup.");
                Util.pingServer(activity);
                return;
        }
    }
}
