/*
 * Activity shown for giving a command in the background. onCreate and onNewIntent read the
 * listen_for_command extras into flags, and onStart asks for audio permission with a success and a
 * failure handler. When onAlexaSetupComplete runs, it either asks the AVS interface to listen,
 * passing the flags, or moves the task to the back, then clears the flags and sets state 3. Back
 * presses and onStop cancel a command entry in state 5, and the stop, start and destroy steps keep
 * the interface told about the activity.
 */
package com.quatevio.android.alexa;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import unnamed.ClickDispatcher;
import unnamed.CommonUtils;
import unnamed.TaskRunnable3;

public class BackgroundListen extends AlexaActivity
{
    public TextView messageView;
    protected boolean _listenForCommand;
    protected boolean _fromWakeWord;
    public boolean expectingSpeech;
    /**
     * onCreate sets 1 and onAlexaSetupComplete sets 3; state 5 marks a command entry in progress,
     * which back, stop and cancelCommand act on.
     */
    public int state;
    public boolean visible;        // indicates if this Activity is visible or not.
    public AvsInterface avsInterface;
    public static final String CLIENT_ID = "BackgroundListen";
    public long commandTimeout = 5;
    public boolean initialized;
    public boolean fromButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_listen);
        Util.recordMilestone(this, "Command in Background", null, null, null, null);
        state = 1;
        _listenForCommand = false;
        expectingSpeech = false;
        _fromWakeWord = false;
        fromButton = false;
        initialized = false;

        // Check to see if this Activity was started with the listen intent flag.
        // If so, remember that so that we're ready to send a command when Alexa
        // is ready.
        Intent intent = getIntent();
        // The other three extras are read only when listen_for_command is true; otherwise they
        // keep the false values set above.
        if (intent != null && intent.getBooleanExtra("listen_for_command", false)) {
            _listenForCommand = true;
            expectingSpeech = intent.getBooleanExtra("alexa_expecting_speech", false);
            _fromWakeWord = intent.getBooleanExtra("was_wake_word_used", false);
            fromButton = intent.getBooleanExtra("from_button", false);
        }

        // Logs the grant status of each permission Util reports.
        ArrayList<String> permissions = Util.getAllPermissions();
        for (String p : permissions) {
            Log.v("BackgroundListen", p + " status: " + ContextCompat.checkSelfPermission(this, p));
        }

        Util.pingServer(this);

        messageView = (TextView) findViewById(R.id.bg_listen_message);
        messageView.setOnClickListener(new ClickDispatcher(this, (byte) 4));
        visible = true;

        // Make the bottom message visible.
        messageView.setTranslationY(_screenDensity*56);
        messageView.setVisibility(View.VISIBLE);
        messageView.animate().translationY(_screenDensity).setDuration(300);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isFinishing()) {
            // Nothing to do if the activity is already finishing.
            return;
        }

        // States 1 and 2 skip the running notice to the interface.
        if (avsInterface != null && state != 1 && state != 2) {
            avsInterface.sendMessage(AvsInterface.MSG_ACTIVITY_IS_RUNNING, 0, 0, null);
        }
        // The permission is requested on every start, and the grant result picks which of the two
        // handlers runs.
        requestPermissions(
                new String[] { Manifest.permission.RECORD_AUDIO },
                new StartupRunnable(this, (byte) 1),  // success handler
                new TaskRunnable3(this, (byte) 8)    // fail handler
        );
    }

    public void onAlexaSetupComplete() {
        if (_listenForCommand)
        {
            // The expectingSpeech and _fromWakeWord flags travel as message arguments 1 or 0,
            // while fromButton goes in the bundle.
            Bundle bundle = new Bundle();
            bundle.putBoolean(AvsInterface.EXTRA_FROM_BUTTON, fromButton);
            avsInterface.sendMessage(
                    AvsInterface.MSG_LISTEN_FOR_COMMAND,
                    expectingSpeech ? 1 : 0,
                    _fromWakeWord ? 1 : 0,
                    bundle
            );
        } else {
            Log.v("BackgroundListen", "Moving Activity to background since we're not listening for a command.");
            moveTaskToBack(true);
        }
        // The flags are cleared after use, so a later setup completion without a new listen intent
        // moves the task back instead of listening again.
        _listenForCommand = false;
        expectingSpeech = false;
        _fromWakeWord = false;
        fromButton = false;
        state = 3;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Log.v(
                "BackgroundListen",
                "New Intent Received: " + Log.intentToString(intent, 2));
        // Reset first so a new intent without the flag cancels a pending listen; the other flags
        // keep their old values unless the flag is set.
        _listenForCommand = false;
        if (intent != null)
        {
            if (intent.getBooleanExtra("listen_for_command", false))
            {
                Log.i("BackgroundListen", "Will listen for command.");
                _listenForCommand = true;
                expectingSpeech = intent.getBooleanExtra("alexa_expecting_speech", false);
                _fromWakeWord = intent.getBooleanExtra("was_wake_word_used", false);
                fromButton = intent.getBooleanExtra("from_button", false);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if (state == 5) {
            cancelCommand();
        }
        finish();
    }

    @Override
    public void onStop() {
        Log.v("BackgroundListen", "Stopping in state " + CommonUtils.voiceSessionStateName(state));
        visible = false;
        if (state == 5) {
            Log.i("BackgroundListen", "Cancelling command entry since activity is stopping.");
            cancelCommand();
        }
        // Sent after any cancel so the interface learns the activity is no longer in front.
        if (avsInterface != null) {
            avsInterface.sendMessage(AvsInterface.MSG_ACTIVITY_IS_PAUSED, 0, 0, null);
        }
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // In state 1 no disconnect is sent to the interface.
        if (avsInterface != null && state != 1) {
            avsInterface.disconnect();
        }
        super.onDestroy();
    }

    // This cancels a command entry while it's in progress (state 5).
    public final void cancelCommand() {
        if (state != 5) {
            Log.d("BackgroundListen", "cancelCommand() called when state is " + CommonUtils.voiceSessionStateName(state));
            return;
        }
        // Listening is stopped through the interface before the activity finishes.
        avsInterface.sendMessage(AvsInterface.MSG_STOP_LISTENING, 0, 0, null);
        finish();
    }
}
