package unnamed;

import android.Manifest;
import android.content.DialogInterface;

import com.quatevio.android.alexa.BackgroundListen;
import com.quatevio.android.alexa.StartupRunnable;

/**
 * The buttons of BackgroundListen's microphone rationale dialog (TaskRunnable3 type 8). Kind 0
 * asks for the permission again, with the same handlers as onStart; kind 1 closes the screen.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final BackgroundListen activity;
    public final byte kind;

    public DialogClickListener(BackgroundListen activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.kind == 0) {
            activity.requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO },
                    new StartupRunnable(activity, (byte) 1), new TaskRunnable3(activity, (byte) 8));
        } else {
            activity.finish();
        }
    }
}
