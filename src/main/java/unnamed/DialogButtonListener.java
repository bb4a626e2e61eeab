package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.MainActivity;

/**
 * Positive button of MainActivity's accessibility dialogs: kind 0 the service disclosure, kind 1
 * the warning that the Bixby button needs the service. Both open the accessibility settings and
 * start the check that brings the app back once the service is on.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final MainActivity activity;

    public DialogButtonListener(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        Log.i("MainActivity", "Opening accessibility settings from dialog " + this.kind + ".");
        activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        activity.assistantSettingOpenTime = System.currentTimeMillis();
        activity.checkAssistantSettingChange();
    }
}
