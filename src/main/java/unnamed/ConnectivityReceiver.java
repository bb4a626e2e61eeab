/*
 * Keeps MainActivity's screenOn flag in step with the display: onReceive sets it false on a
 * screen-off broadcast and true on a screen-on one, and leaves it as it is for any other action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.MainActivity;

/**
 * MainActivity's receiver for the screen turning off and on (kind 4), which keeps screenOn up to
 * date.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final byte kind;
    public final MainActivity activity;

    public ConnectivityReceiver(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means an intent with a null action matches neither check
        // instead of throwing.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Log.i("MainActivity", "User has turned screen off.");
            this.activity.screenOn = false;
        }
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Log.i("MainActivity", "User has turned screen on.");
            this.activity.screenOn = true;
        }
    }
}
