package unnamed;

import android.content.Intent;
import android.view.View;

import com.quatevio.android.alexa.ExitDialog;

/**
 * ExitDialog's buttons. Kind 0 ("stop listening") sends the shutdown broadcast, as Back does; kind
 * 1 ("keep listening") closes the dialog and moves the app to the back, so AvsService keeps running.
 */
public final class ExitDialogClickListener implements View.OnClickListener {
    public final ExitDialog dialog;
    public final byte kind;

    public ExitDialogClickListener(ExitDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            dialog.sendBroadcast(new Intent("com.quatevio.android.alexa.shutdown"));
        } else {
            dialog.moveTaskToBack(true);
            dialog.finish();
        }
    }
}
