/*
 * Runnable that picks one action by its byte type and casts the stored data object to whatever
 * that action needs, so a mismatched pair throws ClassCastException when run. The actions include
 * closing an HTTP response body, loading interstitial or app open ads, cancelling a notification,
 * reporting blocked microphone access, showing a permission rationale dialog and animating a
 * layout. Any type without its own case, such as 0, falls through to the UpgradePrefListener
 * branch after the switch.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.widget.LinearLayout;


import com.quatevio.android.alexa.AlexaActivity;
import com.quatevio.android.alexa.AlexaLogin;
import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.BackgroundListen;
import com.quatevio.android.alexa.BannerAd;
import com.quatevio.android.alexa.InterstitialUtil;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.MainActivity;
import com.quatevio.android.alexa.R;
import com.quatevio.android.alexa.RecordingSilenceCallback;
import com.quatevio.android.alexa.UpgradePrefListener;
import com.quatevio.android.alexa.Util;


import okhttp3.Response;

public final class TaskRunnable3
implements Runnable {
    public final byte type;
    public final Object data;

    public TaskRunnable3(Object data, byte type) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 2: {
                ((AlexaActivity)this.data).adViewInit();
                return;
            }
            case 3: {
                ((Response)this.data).body().close();
                return;
            }
            case 4: {
                AdLoadCallback adLoadCallback = (AdLoadCallback)this.data;
                // Nothing is loaded while a setup interstitial is already held; the new callback
                // is created with type 0.
                if (Util._setupInterstitial != null) return;
                AlexaLogin alexaLogin = (AlexaLogin)adLoadCallback.target;
                InterstitialUtil.load(alexaLogin, "setup", new AdLoadCallback(alexaLogin, (byte)0));
                return;
            }
            case 6: {
                ((NotificationManager)this.data).cancel(12478);
                return;
            }
            case 7: {
                RecordingSilenceCallback recordingSilenceCallback = (RecordingSilenceCallback)this.data;
                Log.d("AvsService", "Aborting command because Android is blocking mic access.");
                AvsService avsService = recordingSilenceCallback.service;
                Util.showToast(avsService, R.string.mic_access_blocked);
                avsService.cancelCommand();
                return;
            }
            case 8: {
                BackgroundListen backgroundListen = (BackgroundListen)this.data;
                Log.i("BackgroundListen", "Permission Denied. Showing rationale dialog.");
                // Both buttons share DialogClickListener and differ only in the type byte, 0 or 1.
                new AlertDialog.Builder(backgroundListen).setMessage(R.string.mic_permission_essential).setPositiveButton(R.string.allow_permission, new DialogClickListener(backgroundListen, (byte)0)).setNegativeButton(R.string.exit, new DialogClickListener(backgroundListen, (byte)1)).show();
                return;
            }
            case 9: {
                ((BannerAd)((BannerAdListener)this.data).target).refreshAd();
                return;
            }
            case 10: {
                ((LinearLayout)this.data).animate().scaleX(1.0f).setDuration(600L);
                return;
            }
            case 26: {
                DelayedMainTask delayedMainTask = (DelayedMainTask)this.data;
                Log.w("MainActivity", "No App Open Callback", "No resonse when trying to load an app open ad.");
                // The app open fetch is retried with a null argument, and the delayed task then
                // runs either way.
                Util._appOpenManager.fetchAd(null);
                delayedMainTask.run();
                return;
            }
            case 27: {
                MainActivity mainActivity = (MainActivity)((AdLoadCallback)this.data).target;
                // Prevents a second request while an ad is already loaded or still loading.
                if (mainActivity.interstitialAd != null) return;
                if (mainActivity.interstitialLoading) return;
                mainActivity.loadInterstitialAd();
                return;
            }
        }
        // Default branch for every type not matched above.
        UpgradePrefListener upgradePrefListener = (UpgradePrefListener)this.data;
        upgradePrefListener.fragment.showAccessibilityPrompt();
    }
}
