/*
 * Runnable whose byte kind picks one small task to run against its target. The tasks are
 * cancelling a future, handing over a Play result, deferring a runnable until remote config is
 * fetched, restarting the speaking animation, resuming wake-word listening, waiting for an
 * interstitial ad, or opening a toolbar menu. Kinds 9 and 26 schedule a fresh WorkRunner of the
 * same kind after 200, so they keep polling until their condition holds.
 */
package unnamed;


import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import com.quatevio.android.alexa.AlexaLogin2;
import com.quatevio.android.alexa.GooglePlayInterface;
import com.quatevio.android.alexa.GuardTimer;
import com.quatevio.android.alexa.MainActivity;
import com.quatevio.android.alexa.MainActivityHandler;
import com.quatevio.android.alexa.ThingsToTry;
import com.quatevio.android.alexa.Util;

import java.util.concurrent.Future;


public final class WorkRunner implements Runnable {
    public final byte kind;
    public Object target;

    // The kind selects which task runs against the target.
    @Override
    public final void run() {
        switch (this.kind) {
            case 7:
                ((Future) this.target).cancel(false);
                return;
            case 8:
                GooglePlayInterface.handleResult(((GooglePlayHolder) this.target).result);
                return;
            case 9:
                WorkRunner workRunner = (WorkRunner) this.target;
                // Until the flag is set, a new kind-9 runner wrapping the same inner runner is
                // retried through GuardTimer after 200. The inner runner runs once, when the flag
                // is seen.
                if (Util._fbRemoteConfigParamsFetched) {
                    workRunner.run();
                    return;
                } else {
                    new GuardTimer().start(200, new WorkRunner(workRunner, (byte) 9));
                    return;
                }
            case 13:
                MainActivity mainActivity = (MainActivity) ((ActivityHolder) this.target).activity;
                if (!mainActivity.ringIdle) {
                    mainActivity.speakingAnimating = false;
                    mainActivity.startSpeakingAnimation();
                    return;
                }
                return;
            case 14:
                MainActivity mainActivity2 = ((MainActivityHandler) this.target).activity;
                // In any other avsState this runner does nothing.
                if (mainActivity2.avsState == 3) {
                    mainActivity2.listenForWakeWord();
                    return;
                }
                return;
            case 26:
                ThingsToTry thingsToTry = (ThingsToTry) this.target;
                if (Util._setupInterstitial != null) {
                    thingsToTry.hideBasicProgressDialog();
                    thingsToTry.showInterstitialThenContinue();
                    return;
                } else if (System.currentTimeMillis() - thingsToTry.adWaitStartTime > 4000) {
                    com.quatevio.android.alexa.Log.w("ThingsToTry", "Initial Interstitial Delay", "Timed out waiting for interstitial to load.");
                    thingsToTry.hideBasicProgressDialog();
                    thingsToTry.startActivity(new Intent(thingsToTry, AlexaLogin2.class));
                    thingsToTry.finish();
                    return;
                } else {
                    // new Handler() binds to the current thread's Looper, so this branch must run
                    // on a thread that has one.
                    new Handler().postDelayed(new WorkRunner(thingsToTry, (byte) 26), 200);
                    return;
                }
            default:
                ((Toolbar) this.target).showOverflowMenu();
                return;
        }
    }

    public WorkRunner(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }
}
