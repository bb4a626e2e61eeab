/*
 * Opens Samsung's Bixby screen when the view is clicked, then tells the user with a toast what to
 * change there. It can also mark the next Bixby-key wake-up to be skipped by BixbyInterceptor.
 */
package com.quatevio.android.alexa;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

public final class BixbyHomeClickListener implements View.OnClickListener {
    public BixbyHomeClickListener(BixbyHelp orig) {
        this.activity = orig;
    }

    @Override
    public final void onClick(View v) {
        Intent in = new Intent(Intent.ACTION_MAIN);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.addCategory(Intent.CATEGORY_BROWSABLE);
        in.setData(Uri.parse("bixby://home/"));
        in.setPackage("com.samsung.android.app.spage");

        // On API 28 and later the deep-link intent built above is discarded and replaced by the
        // Bixby agent's launch intent. A null launch intent means the package is absent, so the
        // user gets a toast and nothing is started.
        if (Build.VERSION.SDK_INT>=28) {
            in = activity.getPackageManager().getLaunchIntentForPackage("com.samsung.android.bixby.agent");
            if (in == null) {
                Log.d("BixbyHelp", "Bixby is not installed.");
                Util.showToast(activity, R.string.bixby_not_installed);
                return;
            }
        }

        // startActivity throws ActivityNotFoundException when nothing can handle the intent. That
        // and any other exception lands in the catch below and is reported as Bixby Home not being
        // installed.
        try {
            activity.startActivity(in);
            if (Build.VERSION.SDK_INT>=28) {
                Util.showToast(activity, R.string.visit_settings_and_adjust_bixby);
            } else {
                Util.showToast(activity, R.string.tap_on_settings_and_enable_bixby);
            }

            // The skip flag is set only when the interceptor service is enabled and both the
            // has_been_pinged and use_bixby_button preferences are true.
            if (Util.isAccessibilityServiceEnabled(activity,BixbyInterceptor.class) &&
                    activity._prefs.getBoolean("has_been_pinged", false) &&
                    activity._prefs.getBoolean("use_bixby_button", false)) {
                // Skip the next wake-up event from the Bixby key.
                BixbyInterceptor._skipNextWakeUp = true;
            }
        } catch (Exception e) {
            Log.d("BixbyHelp", "Can't start Bixby Home.", e);
            Util.showToast(activity, R.string.bixby_home_not_installed);
        }
    }

    public final BixbyHelp activity;
}
