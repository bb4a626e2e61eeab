/*
 * Runs one of two MainActivity startup steps, chosen by the kind byte given at construction. The
 * AVS step creates the AvsInterface only when none exists yet. On later runs it acts on the
 * current avsState instead of connecting again.
 */
package com.quatevio.android.alexa;

import android.view.View;

import unnamed.PrefsWriter;

public final class MainStartupRunnable implements Runnable
{
    public final byte kind;
    public final MainActivity activity;

    public MainStartupRunnable(final MainActivity activity, final byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final byte kind = this.kind;
        final MainActivity mainActivity = this.activity;
        // Kind 0 loads the exit ad; any other kind initializes the AVS connection.
        if (kind != 0) {
            Log.i("MainActivity", "Permission approved. Initializing AVS connection.");
            // On the first run the UI shows either the Alexa icon, when Alexa was speaking at
            // start, or the processing animation, ring glow and signing-in text. It then
            // constructs AvsInterface with MainActivity's handler and MainInitListener.
            if (mainActivity.avsInterface == null) {
                mainActivity.showAppOpenAfterAvs = true;
                if (mainActivity.alexaSpeakingAtStart) {
                    mainActivity.alexaIcon.setVisibility(View.VISIBLE);
                    mainActivity.centerText.setVisibility(View.GONE);
                }
                else {
                    mainActivity.startProcessingAnimation();
                    mainActivity.alexaIcon.setVisibility(View.GONE);
                    mainActivity.centerText.setVisibility(View.VISIBLE);
                    mainActivity.glowImage.setImageResource(R.drawable.ring_glow);
                    mainActivity.centerText.setText(R.string.signing_into_alexa);
                }
                // State 2 is set before the AvsInterface constructor runs, so a repeat call during
                // setup takes the state 2 branch below.
                mainActivity.avsState = 2;
                mainActivity.avsInterface = new AvsInterface(mainActivity, "MainActivity", true, true, new MainActivityHandler(mainActivity), new MainInitListener(mainActivity));
            }
            else {
                final int avsState = mainActivity.avsState;
                // In state 2 a repeat call is logged and ignored, except that an active alarm
                // still triggers onAlexaSetupComplete.
                if (avsState == 2) {
                    Log.d("MainActivity", "Ignoring call to initAvsConnection() because we're in the connecting state.");
                    if (mainActivity.alarmActive) {
                        mainActivity.onAlexaSetupComplete();
                    }
                }
                else if (avsState != 1) {
                    mainActivity.onAlexaSetupComplete();
                }
                else {
                    Log.e("MainActivity", "Bad state in initAvsConnection", "initAvsConnection() was called when in state " + PrefsWriter.stateName(mainActivity.avsState));
                    mainActivity._listenForCommand = false;
                }
            }
        }
        else {
            // The exit ad loads only while has_been_pinged is false, which is its default.
            if (!mainActivity._prefs.getBoolean("has_been_pinged", false)) {
                Util.loadExitAd("MainActivity", mainActivity);
            }
        }
    }
}
