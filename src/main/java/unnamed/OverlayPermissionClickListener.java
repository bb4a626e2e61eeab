/*
 * Handles three buttons of the login setup flow, chosen by the mode byte. Mode 0 records that the
 * overlay permission was skipped and sets setup step 10 before calling nextStep. Mode 1 asks for
 * the record-audio permission. Any other mode opens the system overlay-permission screen for this
 * app.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.quatevio.android.alexa.AlexaLogin;
import com.quatevio.android.alexa.EnableUltimateAlexaRunnable;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;

public final class OverlayPermissionClickListener implements View.OnClickListener {
    public final byte mode;
    public final AlexaLogin login;

    public OverlayPermissionClickListener(AlexaLogin l, byte m) {
        mode = m;
        login = l;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Overlay permission skipped: record it and move on.
                Log.i("AlexaLogin", "User skipped overlay permission.");
                Util.recordStat(login, "Skipped Overlay Permission", null, null, null, null);
                login.setupStep = 10;
                login.nextStep();
                break;
            case 1:
                login.requestRecordAudioPermission();
                break;
            default:
                Log.i("AlexaLogin", "Staring overlay permission Activity");
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The package: URI makes the settings screen open on this app's own entry rather
                // than on the list of all apps.
                intent.setData(Uri.parse("package:" + login.getPackageName()));
                Util._appOpenManager.blockAds();
                login.startActivity(intent);

                Handler handler = new Handler();
                // The no-argument Handler uses the looper of the clicking thread;
                // EnableUltimateAlexaRunnable runs 500 ms after the settings activity is started.
                handler.postDelayed(new EnableUltimateAlexaRunnable(login), 500);
                break;
        }
    }
}
