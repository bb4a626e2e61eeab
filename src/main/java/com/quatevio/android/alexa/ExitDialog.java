/*
 * Shows a confirmation screen, able to appear over the lock screen, asking whether to keep wake
 * word listening, with an optional native ad. onCreate measures the display height in dp,
 * subtracts the space kept for the other content, and uses what remains to choose the small or
 * large ad template. The ad comes from Util._exitAd, and a new one is requested once it has been
 * attached. The don't-show-again checkbox and two buttons go to listeners, Back sends a shutdown
 * broadcast instead of closing, and onDestroy releases the ad.
 */
package com.quatevio.android.alexa;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import unnamed.ExitDialogClickListener;

/**
 * Displays a dialog asking the user if they really want to stop the wake word
 * listening of the Alexa app.
 * @noinspection WeakerAccess
 */
public class ExitDialog extends AlexaActivity
{

    /** For advertisements */
    public NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Allow this activity to run even if the screen is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);
        ActionBar actionBar = getActionBar();
        if(actionBar != null)
            actionBar.hide();

        Util.fixlayoutWithPadding(findViewById(R.id.exit_root), true, false,
                true, true);

        // Check the height of the content area. The size of the advertisement box will be set accordingly.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // getSize yields pixels; dividing by density turns this into dp, e.g. 2400 px at density
        // 3.0 gives 800 dp.
        float total_height = size.y;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        total_height = total_height / metrics.density;
        // Space kept for the rest of the dialog, 374 dp in total; with 800 dp available this
        // leaves 426 dp for the ad.
        float needed_height = 200 + 150 + 24;
        float ad_height_available = total_height - needed_height;
        Log.v("ExitDialog", "Total Height: " + total_height + "; Height for Content: " + ad_height_available);

        nativeAd = Util._exitAd;
        // The ad area is hidden when no ad is cached or when has_been_pinged is set.
        if(nativeAd == null || _prefs.getBoolean("has_been_pinged", false)) {
            // Hide the ad views and their wrapper.
            findViewById(R.id.exit_ad_large).setVisibility(View.GONE);
            hideView(R.id.exit_ad_small);
            hideView(R.id.exit_ad_wrapper);
        } else {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(
                    new ColorDrawable(0xFFFFFF)).build();
            TemplateView ad;

            // The small template is used only in portrait with under 320 dp free, e.g. 674 dp
            // total leaves 300 dp, so small; landscape always gets the large one.
            if (ad_height_available < 320 && _orientation == Configuration.ORIENTATION_PORTRAIT) {
                ad = findViewById(R.id.exit_ad_small);
                hideView(R.id.exit_ad_large);
                Util.recordMilestone(this, "Show Exit Ad - Small", null, null, null, null);
            } else {
                ad = findViewById(R.id.exit_ad_large);
                hideView(R.id.exit_ad_small);
                Util.recordMilestone(this, "Show Exit Ad - Large", null, null, null, null);
            }
            ad.setVisibility(View.VISIBLE);
            ad.setStyles(styles);
            ad.setNativeAd(nativeAd);

            // getResponseInfo can be null, in which case the network is logged as unknown.
            if(nativeAd.getResponseInfo() != null) {
                Log.v("ExitDialog", "Native exit ad shown. Network: " + nativeAd.getResponseInfo().getMediationAdapterClassName());
            } else {
                Log.v("ExitDialog", "Native exit ad shown. Network: unknown");
            }

            Util.loadExitAd("ExitDialog", this);
        }

        TextView text = findViewById(R.id.exit_prompt);
        text.setText(String.format(getString(R.string.keep_listening), Util.getCurrentWakeWordDisplay(this)));

        CheckBox check_box = findViewById(R.id.exit_dont_show_again);
        check_box.setOnCheckedChangeListener(new ExitDialogCheckListener(this));

        findViewById(R.id.exit_stop_listening).setOnClickListener(
                new ExitDialogClickListener(this, (byte) 0));
        findViewById(R.id.exit_keep_listening).setOnClickListener(
                new ExitDialogClickListener(this, (byte) 1));

    }

    /** Hides a view if it exists. */
    public final void hideView(int id) {
        // findViewById returns null when the layout lacks the id, so callers can hide any of the
        // ad views without checking first.
        if(findViewById(id) != null)
            findViewById(id).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Broadcast a shutdown request instead of treating this as a normal back button press.
        sendBroadcast(new Intent("com.quatevio.android.alexa.shutdown"));
    }


    @Override
    public void onDestroy() {
        // The ad attached in onCreate is destroyed here; when none was cached the field is null
        // and nothing happens.
        if(nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

}
