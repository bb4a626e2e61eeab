/*
 * Logs at verbose level whether an app open ad load failed or succeeded, with one fixed message
 * for each outcome.
 */
package com.quatevio.android.alexa;

public final class AlexaLoginAdCallback implements AppOpenManager.LoadCallback
{
    @Override
    public final void onFailure() {
        Log.v("AlexaLogin", "App open ad failed to load.");
    }

    @Override
    public final void onSuccess() {
        Log.v("AlexaLogin", "App open ad loaded successfully.");
    }
}
