package unnamed;

import android.content.DialogInterface;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.MainActivityHandler;

/**
 * Dismissal of MainActivity's permission prompts: kind 0 exact alarms, kind 1 notifications. The
 * shared flag is cleared so that a later failed alert can prompt again.
 */
public final class PermissionDismissListener implements DialogInterface.OnDismissListener {
    public final byte kind;
    public final MainActivityHandler handler;

    public PermissionDismissListener(MainActivityHandler handler, byte kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Log.v("MainActivity", "Permission prompt " + this.kind + " dismissed.");
        this.handler.activity.appOpenShown = false;
    }
}
