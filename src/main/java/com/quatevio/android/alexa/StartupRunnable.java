/*
 * Runs one of two startup steps on an AlexaActivity, casting it to the subclass the kind byte
 * implies: AlexaLogin for kind 0 and BackgroundListen otherwise. The activity's type must match
 * the kind, or run throws ClassCastException.
 */
package com.quatevio.android.alexa;

import unnamed.AdLoadCallback;
import unnamed.CommonUtils;

public final class StartupRunnable implements Runnable
{
    public final byte kind;
    public final AlexaActivity activity;

    public StartupRunnable(final AlexaActivity activity, final byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final byte kind = this.kind;
        final AlexaActivity alexaActivity = this.activity;
        // Kind 0 starts the AlexaLogin setup; any other kind initializes the BackgroundListen AVS connection.
        if (kind != 0) {
            Log.i("BackgroundListen", "Permission approved. Initializing AVS connection.");
            // The AvsInterface is created only once, and state 2 is set before its constructor
            // runs.
            if (((BackgroundListen)alexaActivity).avsInterface == null) {
                ((BackgroundListen)alexaActivity).state = 2;
                ((BackgroundListen)alexaActivity).avsInterface = new AvsInterface(alexaActivity, "BackgroundListen", true, true, new BackgroundListenHandler((BackgroundListen)alexaActivity), new BackgroundListenInitListener((BackgroundListen)alexaActivity));
            }
            else {
                final int state = ((BackgroundListen)alexaActivity).state;
                // Unlike MainStartupRunnable, which ignores a call in state 2, this treats both
                // states 1 and 2 as bad and cancels the pending command listen. Any other state
                // completes setup again.
                if (state != 2 && state != 1) {
                    ((BackgroundListen)alexaActivity).onAlexaSetupComplete();
                }
                else {
                    Log.e("BackgroundListen", "Bad state in initAvsConnection", "initAvsConnection() was called when in state " + CommonUtils.voiceSessionStateName(((BackgroundListen)alexaActivity).state));
                    ((BackgroundListen)alexaActivity)._listenForCommand = false;
                }
            }
        }
        else {
            final AlexaLogin alexaLogin = (AlexaLogin)alexaActivity;
            // The setup interstitial starts loading and state becomes 7 before continueSetup runs.
            InterstitialUtil.load(alexaLogin, "setup", new AdLoadCallback(alexaLogin, (byte)0));
            alexaLogin.state = 7;
            // The app open ad is fetched only while has_been_pinged is false, and
            // AlexaLoginAdListener logs the outcome.
            if (!alexaLogin._prefs.getBoolean("has_been_pinged", false)) {
                Log.v("AlexaLogin", "Starting app open ad load.");
                Util._appOpenManager.fetchAd(new AlexaLoginAdListener());
            }
            alexaLogin.continueSetup();
        }
    }
}
