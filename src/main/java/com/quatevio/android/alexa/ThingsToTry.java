/*
 * Shows the "things to try" screen and leads the user on to the AlexaLogin2 login screen. onCreate
 * puts the display wake word into several text views and renders HTML in others. The Get Started
 * button calls showInterstitialThenContinue, which may show an interstitial ad first depending on
 * a stored last ad time and a remote-config gap. Setting redirectOnResume there makes onResume
 * open the login screen whenever the user returns to this activity.
 */
package com.quatevio.android.alexa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenContentCallback;

import unnamed.PrefsWriter;
import unnamed.WorkRunner;

public class ThingsToTry extends AlexaActivity {
    public final static String TAG = ThingsToTry.class.getSimpleName();
    /**
     * False after onCreate; set to true at the start of showInterstitialThenContinue, and from
     * then on onResume moves to the login screen.
     */
    public boolean redirectOnResume;
    /**
     * Recorded just before the delayed ad-load check is posted, so it marks when the wait began.
     */
    public long adWaitStartTime;

    @Override
    public void onBackPressed() {
        // A user who is not logged in leaves by the shutdown broadcast instead of the normal back
        // navigation.
        if ( !_prefs.getBoolean("is_logged_in", false) ){
            Intent broadcastIntent = new Intent("com.quatevio.android.alexa.shutdown");
            sendBroadcast(broadcastIntent);
        } else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.things_to_try);

        redirectOnResume = false;

        Util.recordStat(this, "View Things To Try", null, null, null, null);

        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.things_to_try);
        }

        Util.fixlayoutWithPadding( (View) this.findViewById(R.id.ttt_root), true, true, true, true);

        PreferenceManager.getDefaultSharedPreferences(this);

        // Replace the wake word placeholder in these views.
        int parts[] = {R.id.ttt_how_to_wake_up,
                       R.id.ttt_1,
                       R.id.ttt_2,
                       R.id.ttt_4,
                       R.id.ttt_5,
                       R.id.ttt_6};

        // The escaped brackets make the regex match the literal "[wake_word]" token, and every
        // occurrence is replaced. A view id missing from the layout gives null and is skipped.
        for ( int i = 0; i < parts.length; i++ ){
            TextView tv = (TextView) findViewById(parts[i]);
            if ( tv != null ){
                String text = tv.getText().toString();
                text = text.replaceAll("\\[wake_word\\]",
                        Util.getCurrentWakeWordDisplay(this));
                tv.setText(text);
            }
        }

        // Render the HTML in these views.
        int clickables[] = {R.id.ttt_how_to_wake_up,
                            R.id.ttt_set_location,
                            R.id.ttt_try_commands};

        // ttt_how_to_wake_up is in both arrays, so its wake word is substituted as plain text
        // before its HTML is rendered; reversing the loops would lose the formatting when toString
        // is called.
        for ( int i = 0; i < clickables.length; i++ ){
            TextView tv = (TextView) findViewById(clickables[i]);
            if ( tv != null ){
                tv.setText( Html.fromHtml( tv.getText().toString() ) );
            }
        }

        findViewById(R.id.ttt_get_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialThenContinue();
            }
        });
    }

    public final void showInterstitialThenContinue() {
        // Intended as onClick handler for "Get Started" button.
        redirectOnResume = true;

        // A user who has already been pinged skips the ad timing entirely.
        if ( _prefs.getBoolean("has_been_pinged", false) ){
            // The user has already been pinged, so go straight to the login screen.
            startActivity(new Intent(this, AlexaLogin2.class) );
            finish();
            return;
        }

        // With no stored time the default is "now", so nextTime is now plus the gap and a positive
        // gap always takes the direct path. For example, last ad at T with a gap of 60000 ms and a
        // click at T+30000 gives T+30000 < T+60000, so no ad is shown.
        long lastTime = _prefs.getLong("intersitital_ad_time",
                System.currentTimeMillis() );
        long nextTime = lastTime + Util._fbRemoteConfig.getLong("interstitial_ad_gap");
        long currentTime = System.currentTimeMillis();
        Log.v(TAG, "Interstitial: Last Time: " + Util.getDateTimeString(lastTime) +
                "; Current Time: " + Util.getDateTimeString(currentTime) +
                "; Next Ad: " + Util.getDateTimeString(nextTime) );

        if ( currentTime < nextTime ){
            startActivity(new Intent(this, AlexaLogin2.class) );
            finish();
        } else if ( Util._setupInterstitial == null ){
            // Ad has not loaded yet. Wait and check again.
            Log.v(TAG, "Waiting for interstitial ad to load.");
            showBasicProgressDialog(getString(R.string.loading_));
            adWaitStartTime = System.currentTimeMillis();
            // The Handler is bound to the looper of the calling thread, the UI thread for a button
            // click, and WorkRunner runs 200 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new WorkRunner(ThingsToTry.this, (byte) 26).run();
                }
            }, 200);
        } else {
            // The callback is attached before show so that dismissing the ad opens the login
            // screen and finishes this activity.
            Util._setupInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    startActivity(new Intent(ThingsToTry.this, AlexaLogin2.class));
                    finish();
                }
            });
            // The flag is written right after the toast, so the explanation appears only on the
            // first ad shown.
            if ( !_prefs.getBoolean("interstitial_shown", false) ){
                // Show a message explaining ads the first time one is shown.
                Util.showToast(ThingsToTry.this, R.string.ad_info);
                PrefsWriter.putBoolean(_prefs, "interstitial_shown", true);
            }
            Util._setupInterstitial.show(this);
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // Once the Get Started button has been tapped, go to the login screen when the user
        // returns here.
        if ( redirectOnResume ){
            startActivity(new Intent(ThingsToTry.this, AlexaLogin2.class) );
            finish();
        }
    }
}
