/*
 * Handles a dialog button press by sending the user into one of two permission flows, chosen by
 * the type byte given at construction. Type 0 opens the system screen for allowing exact alarms;
 * any other value requests the notification-posting permission. Both branches clear appOpenShown
 * on the activity before starting their flow, and the pressed button index is not used.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quatevio.android.alexa.MainActivityHandler;

public final class ExactAlarmClickListener implements DialogInterface.OnClickListener {
    public final byte type;
    public final MainActivityHandler holder;

    public ExactAlarmClickListener(final MainActivityHandler holder, final byte type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int idx) {
        switch (this.type) {
            case 0: {
                this.holder.activity.appOpenShown = false;
                final Intent confirmation_intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
                // The package: URI scopes the settings screen to this app's own package name.
                confirmation_intent.setData(Uri.parse("package:" + this.holder.activity.getPackageName()));
                this.holder.activity.startActivity(confirmation_intent);
                break;
            }
            default: {
                this.holder.activity.appOpenShown = false;
                this.holder.activity.requestPermissions(new String[] { "android.permission.POST_NOTIFICATIONS" }, null, null);
                break;
            }
        }
    }
}
