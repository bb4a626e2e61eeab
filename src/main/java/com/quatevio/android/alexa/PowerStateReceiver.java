/*
 * A broadcast receiver for MainActivity whose handling is chosen by the kind byte. For power
 * events it reads the idle and media dim preferences (both default 2) and acts only in avsState 3,
 * 4 or 7. In those states it either keeps the screen on or allows dimming; any other state does
 * nothing.
 */
package com.quatevio.android.alexa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PowerStateReceiver extends BroadcastReceiver
{
    public final byte kind;
    public final MainActivity activity;

    public PowerStateReceiver(final MainActivity activity, final byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final byte kind = this.kind;
        final MainActivity mainActivity = this.activity;
        // Kind 0 handles power connect/disconnect; any other kind handles settings changes.
        if (kind != 0) {
            Log.v("MainActivity", "Received broadcast message about settings changes.");
            // Settings broadcasts refresh the drawer and the top ad only once has_been_pinged is
            // true.
            if (mainActivity._prefs.getBoolean("has_been_pinged", false)) {
                mainActivity.refreshNavDrawer();
                mainActivity.hideOrShowTopAd();
            }
        }
        else {
            Log.v("MainActivity", "_powerStateReceiver Intent Received: " + Log.intentToString(intent, 2));
            final int idleDimSetting = mainActivity._prefs.getInt("screen_dim_when_idle", 2);
            final int mediaDimSetting = mainActivity._prefs.getInt("screen_dim_during_media", 2);
            // Any action other than ACTION_POWER_CONNECTED is handled as an unplug.
            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                Log.i("MainActivity", "User has plugged in device.");
                final int avsState = mainActivity.avsState;
                if (avsState == 4 || avsState == 3) {
                    // While plugged in, dim setting 1 or 2 keeps the screen on and any other value
                    // allows dimming. For example, idle setting 0 in state 3 calls
                    // allowScreenDimming.
                    if (idleDimSetting != 1 && idleDimSetting != 2) {
                        mainActivity.allowScreenDimming();
                    }
                    else {
                        mainActivity.turnScreenOn();
                    }
                }
                else if (avsState == 7) {
                    if (mediaDimSetting == 1 || mediaDimSetting == 2) {
                        mainActivity.turnScreenOn();
                    }
                    else {
                        mainActivity.allowScreenDimming();
                    }
                }
            }
            else {
                Log.i("MainActivity", "User has unplugged device.");
                final int avsState2 = mainActivity.avsState;
                if (avsState2 == 4 || avsState2 == 3) {
                    // On battery only setting 2 keeps the screen on. So idle setting 1 in state 4
                    // keeps the screen on while plugged in but allows dimming after unplugging.
                    if (idleDimSetting == 2) {
                        mainActivity.turnScreenOn();
                    }
                    else {
                        mainActivity.allowScreenDimming();
                    }
                }
                else if (avsState2 == 7) {
                    if (mediaDimSetting == 2) {
                        mainActivity.turnScreenOn();
                    }
                    else {
                        mainActivity.allowScreenDimming();
                    }
                }
            }
        }
    }
}
