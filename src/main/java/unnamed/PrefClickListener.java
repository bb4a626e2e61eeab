package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.preference.Preference;

import com.quatevio.android.alexa.PrefsFragment;
import com.quatevio.android.alexa.SubscriptionManageClickListener;
import com.quatevio.android.alexa.Util;

/**
 * Click actions of PrefsFragment. Kind 0 (manage_subscription) opens the store's subscription page
 * through SubscriptionManageClickListener; kind 1 (personal_data_consent) shows the data consent
 * form again; kind 2 (close_and_delete) closes the app and deletes its data.
 */
public final class PrefClickListener implements Preference.OnPreferenceClickListener {
    public final PrefsFragment fragment;
    public final byte kind;

    public PrefClickListener(PrefsFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            case 0:
                new SubscriptionManageClickListener(fragment).onClick(null, 0);
                break;
            case 1:
                Util.showBravoviaConsentForm(fragment.activity, null);
                break;
            default:
                ((ActivityManager) fragment.activity.getSystemService(Context.ACTIVITY_SERVICE))
                        .clearApplicationUserData();
                break;
        }
        return true;
    }
}
