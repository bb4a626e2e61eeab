/*
 * Handles an authorization result for the AlexaLogin2 screen. With a valid access token it records
 * success, marks the user logged in, unblocks ads, finishes the screen and announces a settings
 * change. Without a token it records an error and only unblocks ads.
 */
package com.quatevio.android.alexa;

import android.content.Intent;

import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;

import unnamed.AlexaAuthListener;

public final class AuthorizeResultRunnable implements Runnable
{
    public final AlexaAuthListener listener;
    public final AuthorizeResult result;

    public AuthorizeResultRunnable(final AlexaAuthListener listener, final AuthorizeResult result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        final String accessToken = this.result.getAccessToken();
        Log.v("AlexaLogin2", "AuthorizeListener Access Token received.");
        if (Util.isValid(accessToken)) {
            Util.recordStat(this.listener.login, "Amazon Login - Success", null, null, null, null);
            // Both preferences go through one editor, and apply writes them asynchronously.
            this.listener.login._prefs.edit().putBoolean("is_logged_in", true).putInt("capabilities_version_code", 0).apply();
            Util._appOpenManager.unblockAds();
            final AlexaLogin2 login = this.listener.login;
            // loginCompleted guards finish() so the screen is finished at most once, even if this
            // runnable runs again.
            if (!login.loginCompleted) {
                login.loginCompleted = true;
                login.finish();
            }
            // The settings_changed broadcast goes out on every valid token, including when the
            // screen had already been finished.
            this.listener.login.sendBroadcast(new Intent("com.quatevio.android.alexa.settings_changed"));
        }
        else {
            Util.recordStat(this.listener.login, "Amazon Login - Error", "No access token", null, null, null);
            Log.e("AlexaLogin2", "Missing Access Token", "Amazon reported a successful login but there was no access token.");
            // Ads are unblocked on both branches, so a missing token does not leave them blocked.
            Util._appOpenManager.unblockAds();
        }
    }
}
