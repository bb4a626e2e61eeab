package com.quatevio.android.alexa;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import unnamed.OverlayPermissionClickListener;

/**
 * First-run setup, started by MainActivity while the user is signed out. It asks for the overlay
 * permission (steps below 10) and the microphone, preloads the setup ads (StartupRunnable) and
 * then continues to ThingsToTry, whose Get Started opens the sign-in (AlexaLogin2).
 */
public class AlexaLogin extends AlexaActivity {
    public static final String TAG = "AlexaLogin";
    public int state;
    public int setupStep;
    public int interstitialLoadFailures;
    public long ultimateAlexaTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alexa_login);
        nextStep();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the overlay settings screen.
        if (ultimateAlexaTime != 0) {
            refreshStatus();
        }
    }

    public void nextStep() {
        if (setupStep < 10) {
            if (!Settings.canDrawOverlays(this)) {
                showStep(R.string.need_draw_over_other_apps, (byte) 2, true);
                return;
            }
            setupStep = 10;
        }
        requestRecordAudioPermission();
    }

    // Moves past the overlay step once the permission has been given.
    public void refreshStatus() {
        if (setupStep < 10 && Settings.canDrawOverlays(this)) {
            Log.i(TAG, "Overlay permission granted.");
            setupStep = 10;
            nextStep();
        }
    }

    public void requestRecordAudioPermission() {
        requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO},
                new StartupRunnable(this, (byte) 0), new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "Microphone permission denied.");
                        showStep(R.string.mic_permission_essential, (byte) 1, false);
                    }
                });
    }

    // Shows the message with an allow button of the given listener mode, and a skip button.
    public void showStep(int message, byte allowMode, boolean canSkip) {
        ((TextView) findViewById(R.id.alexa_login_message)).setText(message);
        findViewById(R.id.alexa_login_allow).setOnClickListener(new OverlayPermissionClickListener(this, allowMode));
        findViewById(R.id.alexa_login_skip).setOnClickListener(new OverlayPermissionClickListener(this, (byte) 0));
        findViewById(R.id.alexa_login_skip).setVisibility(canSkip ? View.VISIBLE : View.GONE);
    }

    // The microphone is allowed: go on to the things-to-try screen and its sign-in.
    public void continueSetup() {
        Log.i(TAG, "Setup complete. Showing things to try.");
        startActivity(new Intent(this, ThingsToTry.class));
        finish();
    }
}
