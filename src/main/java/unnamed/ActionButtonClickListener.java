package unnamed;

import android.view.View;

import com.quatevio.android.alexa.AlertAudioPlayer;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.MainActivity;

/**
 * Buttons of MainActivity: kind 0 is a card's mic button, which starts a new command the way the
 * Alexa button does; kind 1 is the alarm's snooze button.
 */
public final class ActionButtonClickListener implements View.OnClickListener {
    public final byte kind;
    public final MainActivity activity;

    public ActionButtonClickListener(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        if (this.kind == 0) {
            new MainButtonListener(activity, (byte) 3).onClick(view);
            return;
        }
        Log.i("MainActivity", "User is snoozing alarm.");
        // The alarm's rows stay in the database, since the snooze is sent from them.
        activity.alarmActive = false;
        AlertAudioPlayer.getInstance(activity, activity.alarmId).stop();
        activity.avsInterface.sendMessage(25, activity.alarmId, 0, null);
        activity.listenForWakeWord();
    }
}
