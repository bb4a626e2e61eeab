/*
 * Stores the current time as ultimateAlexaTime and opens SettingChangeMessage with the
 * enable_ultimate_alexa text as EXTRA_TEXT. It then refreshes the login screen's status after the
 * timestamp has been set.
 */
package com.quatevio.android.alexa;

import android.content.Intent;

public final class EnableUltimateAlexaRunnable implements Runnable
{
    public final AlexaLogin login;

    public EnableUltimateAlexaRunnable(final AlexaLogin login) {
        this.login = login;
    }

    @Override
    public final void run() {
        this.login.ultimateAlexaTime = System.currentTimeMillis();
        final Intent intent = new Intent(this.login, SettingChangeMessage.class);
        intent.putExtra("android.intent.extra.TEXT", this.login.getString(R.string.enable_ultimate_alexa));
        this.login.startActivity(intent);
        this.login.refreshStatus();
    }
}
