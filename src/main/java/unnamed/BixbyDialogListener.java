package unnamed;

import android.content.DialogInterface;
import android.preference.TwoStatePreference;

import com.quatevio.android.alexa.BixbyPrefListener;
import com.quatevio.android.alexa.GooglePlayInterface;
import com.quatevio.android.alexa.PrefsFragment;

/**
 * Buttons of BixbyPrefListener's dialogs, by kind: 0 opens the accessibility settings to turn the
 * service off; 1 opens the upgrade offer; 2 opens them to turn it on; 3 (cancel, service left off)
 * turns use_bixby_button back off.
 */
public final class BixbyDialogListener implements DialogInterface.OnClickListener {
    public final BixbyPrefListener listener;
    public final byte kind;

    public BixbyDialogListener(BixbyPrefListener listener, byte kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PrefsFragment fragment = listener.fragment;
        switch (kind) {
            case 0:
                fragment.openAccessibilitySettings(false);
                break;
            case 1:
                GooglePlayInterface.launchSubscriptionOffer(fragment.activity);
                break;
            case 2:
                fragment.openAccessibilitySettings(true);
                break;
            default:
                ((TwoStatePreference) fragment.findPreference("use_bixby_button")).setChecked(false);
                break;
        }
    }
}
