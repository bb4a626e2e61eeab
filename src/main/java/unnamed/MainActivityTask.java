package unnamed;

import android.preference.PreferenceManager;
import android.view.View;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.MainActivity;
import com.quatevio.android.alexa.R;
import com.quatevio.android.alexa.Util;

/**
 * Callbacks of MainActivity, chosen by kind: 0 the ending bars are done, 3 the consent form is
 * closed, 4 an interstitial may be loaded (after the remote config fetch, and once the listening
 * glow has grown), 5 the microphone permission was denied, 6 no app open ad came in time.
 */
public final class MainActivityTask implements Runnable {
    public final byte kind;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.endingAnimationLayout.setVisibility(View.GONE);
                return;
            case 3:
                Log.v("MainActivity", "Consent form closed.");
                // The banners are set up again under the consent just given.
                activity.adViewInit();
                return;
            case 4:
                // loadInterstitialAd() itself skips a load in progress or one within 30 minutes.
                if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("has_been_pinged", false)) {
                    activity.loadInterstitialAd();
                }
                return;
            case 5:
                Log.i("MainActivity", "Permission Denied. Exiting.");
                Util.showToast(activity, R.string.mic_permission_essential);
                activity.finish();
                return;
            default:
                Log.w("MainActivity", "No App Open Callback", "No response when trying to load an app open ad.");
                activity.resetRingIdle();
                activity.showAppOpenAfterAvs = false;
                activity.listenForWakeWord();
                return;
        }
    }
}
