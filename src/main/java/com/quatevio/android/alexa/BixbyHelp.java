package com.quatevio.android.alexa;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import unnamed.AlexaTimeoutTask;
import unnamed.BixbyHelpClickListener;

/**
 * Walks the user through the process of setting up their Bixby button to open Alexa.
 * @noinspection WeakerAccess
 */
public class BixbyHelp extends AlexaActivity
{
    public static final String TAG = "BixbyHelp";

    /**
     * Timer used to repeat the accessibility service check.
     */
    public GuardTimer guardTimer;

    /**
     * The time the accessibility service checks started. Checking stops five minutes later.
     */
    public long assistantCheckStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bixby_help);

        // Created here because onResume and onDestroy call stop() on it without a null check.
        guardTimer = new GuardTimer();

        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setTitle(R.string.setting_up_bixby_button);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Util.fixlayoutWithPadding(findViewById(R.id.bixy_help_root), true,
                true, true, true);

        // API 28 is Android 9, where different setup text applies.
        if(Build.VERSION.SDK_INT >= 28) {
            ((TextView) findViewById(R.id.bixby_help_enable_button_info)).setText(
                    R.string.set_bixby_to_open);
            ((TextView) findViewById(R.id.bixby_help_important_info)).setText(
                    R.string.important_bixby_note_v9);
        }

        findViewById(R.id.bixby_help_stop_others).setOnClickListener(
                new BixbyHelpClickListener(this, (byte) 0));

        findViewById(R.id.bixby_help_enable_button).setOnClickListener(
                new BixbyHomeClickListener(this));

    }

    @Override
    public void onDestroy() {
        // Stops any queued check so the timer does not fire after the activity is gone.
        guardTimer.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Cancel any pending accessibility service check.
        guardTimer.stop();

        // Set up the status area regarding whether the accessibility service is on.
        TextView status = findViewById(R.id.bixby_help_enable_accessibility_action);
        // Rechecked on every resume, since the user enables the service in system settings and
        // then returns here.
        if (Util.isAccessibilityServiceEnabled(this, BixbyInterceptor.class)) {
            status.setText(R.string.completed);
            status.setBackground(getDrawable(R.drawable.rounded_rectangle_green));
            // Once the service is on, the row no longer responds to taps.
            findViewById(R.id.bixby_help_enable_accessibility).setOnClickListener(null);
        } else {
            status.setText(R.string.turn_on);
            status.setBackground(getDrawable(R.drawable.rounded_rectangle_red));
            findViewById(R.id.bixby_help_enable_accessibility).setOnClickListener(
                    new BixbyHelpClickListener(this, (byte) 1));
        }

    }

    /**
     * Called repeatedly using the guard timer. Once the Bixby interceptor accessibility
     * service is enabled, this activity is brought back to the front. Checking continues
     * every half-second for five minutes.
     */
    public final void checkAssistantSetting() {
        if(Util.isAccessibilityServiceEnabled(this, BixbyInterceptor.class)) {
            // The service has been turned on. Bring this activity back to the front.
            Intent intent = new Intent(this, getClass());
            // SINGLE_TOP with CLEAR_TOP brings the existing instance of this activity forward
            // instead of stacking a new one. NEW_TASK is needed when starting an activity from a
            // timer callback.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Keep checking for five minutes.
        if(System.currentTimeMillis() - assistantCheckStartTime > 300000) {
            Log.i(TAG, "User did not change default assistant setting in time.");
            return;
        }
        // Rechecks every 500 ms, so up to 600 checks in five minutes. No return follows
        // startActivity above, so a check is queued even after success. onResume's
        // guardTimer.stop() cancels it.
        guardTimer.start(500,
                new AlexaTimeoutTask(this, (byte) 17));
    }


}
