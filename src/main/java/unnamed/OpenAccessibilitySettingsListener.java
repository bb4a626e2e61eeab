/*
 * Sends a dialog's positive-button click to one of four actions, chosen by a kind byte fixed at
 * construction, and casts the untyped target to the class that kind expects. The actions open the
 * accessibility settings, launch the subscription offer from a fragment's activity, or clear the
 * authorization state to sign out.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.quatevio.android.alexa.GooglePlayInterface;
import com.quatevio.android.alexa.InternalAuthManagerOverride;
import com.quatevio.android.alexa.LogoutClickListener;
import com.quatevio.android.alexa.LogoutListener;
import com.quatevio.android.alexa.PrefsFragment;
import com.quatevio.android.alexa.UpgradePrefListener;
import com.quatevio.android.alexa.UpgradeRequiredChangeListener;

/**
 * Positive buttons of the settings dialogs, by kind: 4 (PrefsFragment) opens the accessibility
 * settings to turn the service on; 5 (UpgradePrefListener) and 6 (UpgradeRequiredChangeListener)
 * open the upgrade offer; 7 (LogoutClickListener) signs out, and LogoutListener clears the rest.
 */
public final class OpenAccessibilitySettingsListener implements DialogInterface.OnClickListener {
    /**
     * Its runtime class must match kind, or the cast in onClick throws ClassCastException.
     */
    public final Object target;
    public final byte kind;

    public OpenAccessibilitySettingsListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any kind other than 4, 5 or 6 falls to the sign-out branch, not just 7.
        switch (kind) {
            case 4:
                ((PrefsFragment) target).openAccessibilitySettings(true);
                break;
            case 5:
                GooglePlayInterface.launchSubscriptionOffer(((UpgradePrefListener) target).fragment.activity);
                break;
            case 6:
                GooglePlayInterface.launchSubscriptionOffer(((UpgradeRequiredChangeListener) target).fragment.activity);
                break;
            default:
                PrefsFragment fragment = ((LogoutClickListener) target).fragment;
                // The fragment is wrapped in a LogoutListener, which clearAuthorizationState is
                // given as its listener.
                new InternalAuthManagerOverride(fragment.activity)
                        .clearAuthorizationState(fragment.activity, new LogoutListener(fragment));
                break;
        }
    }
}
