package com.quatevio.android.alexa;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import unnamed.AdLoadCallback;

/**
 * Shows the tip for the "notif_id" extra. Users who are neither logged in nor pinged may see an
 * interstitial before the chosen action runs.
 */
public class Tip extends AlexaActivity {
    public final static String TAG = Tip.class.getSimpleName();
    public NotifInfo notifInfo;
    /**
     * Delay before the first ad wait poll. Set to 0 in onCreate, so the poll is posted right away.
     */
    public short adDelayMs;
    public InterstitialAd interstitialAd;
    public int pendingAction;
    // The following holds what the user is planning to do after the ad is watched.
    // Values are:
    //      1 (ANS_OK): Close the activity.
    //      2 (ANS_SETTINGS): Switch into alexa settings.
    //      3 (ANS_BROWSER): Switch into the web browser.
    private final static int ANS_OK = 1;
    private final static int ANS_SETTINGS = 2;
    private final static int ANS_BROWSER = 3;

    // The following holds the state of the user. Can be one of the following:
    // 1: USER_LOGGED_IN (no ads)
    // 2: USER_HAS_NEVER_CONFIGURED
    // 3: USER_NOT_LOGGED_IN
    // 4: WAITING_FOR_AD_TO_LOAD
    // 5: ASK_FOR_REVIEW
    // 6: ASK_AD_HAS_CLOSED
    // 7: ASK_AD_ANSWER_RECEIVED
    public int userState;
    private final static int NO_ADS = 1;
    private final static int USER_HAS_NEVER_CONFIGURED = 2;
    private final static int USER_NOT_LOGGED_IN = 3;
    private final static int WAITING_FOR_AD_TO_LOAD = 4;
    private final static int ASK_FOR_REVIEW = 5;
    private final static int ASK_AD_HAS_CLOSED = 6;
    private final static int ASK_AD_ANSWER_RECEIVED = 7;

    public long adWaitStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tip);

        // Logged-in or already pinged users never see interstitials. Everyone else starts in
        // USER_HAS_NEVER_CONFIGURED.
        if ( _prefs.getBoolean("is_logged_in", false) ||
                _prefs.getBoolean("has_been_pinged", false)){
            userState = NO_ADS;
        } else
            userState = USER_HAS_NEVER_CONFIGURED;

        // The following pending action will default to ANS_OK. It will be redone if the user
        // taps the back button.
        pendingAction = ANS_OK;

        adDelayMs = 0;

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Util.fixlayoutWithPadding( (View) this.findViewById(R.id.tip_root), true, true, true, true);

        // This activity must be passed a notification ID, which is a key in NotifInfoList._notifInfo.
        if ( !getIntent().hasExtra("notif_id") ){
            Log.d(TAG, "No notification ID passed in.");
            finish();
            return;
        }

        // Load the interstitial if ads may be shown.
        if ( userState != NO_ADS ){
            // Loading starts here so the ad may already be ready when the user taps a button.
            InterstitialUtil.load(this, "tip",
                    new AdLoadCallback(Tip.this, (byte) 3));
        }

        // Show an app open ad if one is available and the user has not been pinged yet.
        if ( !_prefs.getBoolean("has_been_pinged", false) ){
            Log.v(TAG, "Showing app open ad if available.");
            Util._appOpenManager.showAdIfAvailable();
        }

        // An id that is not in the map yields null, and the activity closes.
        notifInfo = NotifInfoList._notifInfo.get(getIntent().getStringExtra("notif_id") );
        if ( notifInfo == null ){
            Log.e(TAG, "Null _notifInfo", "_notifInfo was null in Tip.java");
            finish();
            return;
        }

        TextView titleView = findViewById(R.id.tip_title);
        titleView.setText(notifInfo._tipTitle);

        TextView contentView = findViewById(R.id.tip_content);
        // For phone link tips, _tipText is a format string filled with the phone link name.
        // Otherwise it is shown as is.
        if ( notifInfo._requiresPhoneLink )
            contentView.setText( String.format(notifInfo._tipText, getString(R.string.phone_link_name)));
        else
            contentView.setText(notifInfo._tipText);

        // Put extra info in for users who have not logged in yet.
        Button extraButton = findViewById(R.id.tip_extra_button);
        // Replaces the text set just above for users who are not logged in.
        if ( !_prefs.getBoolean("is_logged_in", false) ){
            contentView.setText((notifInfo._requiresPhoneLink ?
                    String.format(notifInfo._tipText, getString(R.string.phone_link_name)) : notifInfo._tipText) + "\n\n" +
                    getString(R.string.finish_setup_for_access));

            // Change the button text to finish setup.
            Button okButton = findViewById(R.id.tip_ok_button);
            okButton.setText(R.string.finish_setup);
        }

        // The extra button appears only for logged-in users. If both flags are set, the settings
        // action wins.
        if ( (notifInfo._requiresPhoneLink || notifInfo._showSettingsButton) &&
                _prefs.getBoolean("is_logged_in", false) ){
            extraButton.setVisibility(View.VISIBLE);
            if ( notifInfo._showSettingsButton )
                extraButton.setText(getString(R.string.alexa_settings));
            else
                extraButton.setText(getString(R.string.try_phone_link,
                        getString(R.string.phone_link_name)));
            extraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = notifInfo._showSettingsButton ? ANS_SETTINGS : ANS_BROWSER;
                    showAdThenAct();
                }
            });
        } else
            extraButton.setVisibility(View.GONE);

        findViewById(R.id.tip_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This still goes through showAdThenAct with ANS_OK via onBackPressed.
                if ( !_prefs.getBoolean("is_logged_in", false) ){
                    // Clicking the ok button acts like a back press if the user is not logged in.
                    onBackPressed();
                    return;
                }

                pendingAction = ANS_OK;
                showAdThenAct();
            }
        });
    }

    @Override
    public void onBackPressed(){
        // Back, Up and OK all reset the action to closing, dropping any earlier extra button
        // choice. finish() happens in performPendingAction, not through super.
        pendingAction = ANS_OK;
        showAdThenAct();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ){
        switch ( item.getItemId() ){
            case android.R.id.home:
                pendingAction = ANS_OK;
                showAdThenAct();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only USER_HAS_NEVER_CONFIGURED, USER_NOT_LOGGED_IN and unknown values can show an ad.
     * ASK_FOR_REVIEW ignores the request and leaves it to onResume.
     */
    public final void showAdThenAct(){
        // Handle interstitial ad.
        switch (userState) {
            case NO_ADS:
            case WAITING_FOR_AD_TO_LOAD:
            case ASK_AD_HAS_CLOSED:
            case ASK_AD_ANSWER_RECEIVED:
                // No ads at this time.
                performPendingAction();
                break;

            case ASK_FOR_REVIEW:
                // Take no action in this state.
                break;

            case USER_HAS_NEVER_CONFIGURED:
            case USER_NOT_LOGGED_IN:
            default:
                // Show the interstitial ad
                long lastTime = _prefs.getLong("intersitital_ad_time",
                        System.currentTimeMillis() );
                long nextTime = lastTime + Util._fbRemoteConfig.getLong("interstitial_ad_gap");
                long currentTime = System.currentTimeMillis();
                Log.v(TAG, "Interstitial: Last Time: " + Util.getDateTimeString(lastTime) +
                        "; Current Time: " + Util.getDateTimeString(currentTime) +
                        "; Next Ad: " + Util.getDateTimeString(nextTime) );

                if ( currentTime < nextTime ){
                    Log.v(TAG, "Not yet time for an interstitial.");
                    performPendingAction();
                } else {
                    showBasicProgressDialog( getString(R.string.loading_) );
                    adWaitStartTime = System.currentTimeMillis();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new TipInterstitialWaiter(Tip.this).run();
                        }
                    }, adDelayMs);
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the user comes back here after viewing an ad, take the pending action.
        if ( userState == ASK_AD_HAS_CLOSED ||
                userState == ASK_AD_ANSWER_RECEIVED ||
                userState == ASK_FOR_REVIEW ){
            Log.i(TAG, "User returned here after viewing ad. Taking next action.");
            performPendingAction();
        }
    }

    /**
     * An unknown pendingAction does nothing. For browser and settings, a user who is not logged in
     * triggers the shutdown broadcast instead of only closing this screen.
     */
    public final void performPendingAction(){
        switch ( pendingAction ){
            case ANS_OK:
                finish();
                break;

            case ANS_BROWSER:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // The external activity is started before the broadcast or finish(), so the user
                // lands in it.
                browserIntent.setData( Uri.parse( Util.getPhoneLinkUrl() ) );
                startActivity(browserIntent);

                if ( !_prefs.getBoolean("is_logged_in", false) ){
                    // If the user is not logged in, exit the app.
                    Intent broadcastIntent = new Intent("com.quatevio.android.alexa.shutdown");
                    sendBroadcast(broadcastIntent);
                } else
                    finish();
                break;

            case ANS_SETTINGS:
                // Switch the the alexa app on this phone. If the alexa app is not installed, then
                // switch to Google Play where they can install it.
                Util.showToast(Tip.this, R.string.alexa_settings_info);
                // getLaunchIntentForPackage returns null when the package is not installed, and
                // then the store listing opens instead.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.amazon.dee.app");
                if ( intent == null ){
                    Intent browserIntent2 = new Intent(Intent.ACTION_VIEW);
                    browserIntent2.setData( Uri.parse("market://details?id=com.amazon.dee.app"));
                    startActivity(browserIntent2);
                } else {
                    startActivity(intent);
                }
                if ( !_prefs.getBoolean("is_logged_in", false) ){
                    // This is the same actions as in the ANS_BROWSER case above.
                    Intent broadcastIntent = new Intent("com.quatevio.android.alexa.shutdown");
                    sendBroadcast(broadcastIntent);
                } else
                    finish();
        }
    }
}
