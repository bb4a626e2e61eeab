package com.quatevio.android.alexa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;

import unnamed.AlexaAuthListener;
import unnamed.MultiRoleHolder;

/**
 * Signs the user in to Amazon. The authorization runs through InternalAuthManagerOverride and
 * ends in AuthorizeResultRunnable (success) or AmazonAuthErrorHandler (error).
 */
public class AlexaLogin2 extends AlexaActivity {
    public static final String TAG = "AlexaLogin2";
    public boolean authInProgress;
    public boolean loginCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(R.string.signing_into_alexa);
        setContentView(message);
        startLogin();
    }

    // Starts the authorization, unless one is already running. Ads stay blocked until it ends.
    public void startLogin() {
        if (authInProgress) {
            return;
        }
        AuthorizeRequest request = new AuthorizeRequest(new AlexaAuthListener(this));
        Log.i(TAG, "Starting Amazon login.");
        authInProgress = true;
        Util._appOpenManager.blockAds();
        new InternalAuthManagerOverride(this).authorize(request, this, new String[] {"alexa:all"},
                null, new MultiRoleHolder(this, this, request, (byte) 1));
    }

    // Shows the error; closing it leaves this screen, with the user still signed out.
    public void showLoginError(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                }).show();
    }
}
