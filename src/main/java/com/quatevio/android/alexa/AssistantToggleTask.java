/*
 * Stamps the fragment's accessibilityPromptTime with the current time and opens
 * SettingChangeMessage. The message and the flag passed to checkDefaultAssistant both invert the
 * current state: if the app is already the default assistant, the user is told to unselect it and
 * false is passed; otherwise the user is told to select it and true is passed.
 */
package com.quatevio.android.alexa;

import android.content.Intent;

// Records when the default assistant setting was toggled and shows a message about it.
public final class AssistantToggleTask implements Runnable {
    public AssistantToggleTask(PrefsFragment orig) {
        this.fragment = orig;
    }

    @Override
    public final void run() {
        fragment.accessibilityPromptTime = System.currentTimeMillis();
        Intent in = new Intent(fragment.activity, SettingChangeMessage.class);
        if (Util.isDefaultAssistant(fragment.activity)) {
            in.putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.unselect_app_as_default_assistant));
            fragment.checkDefaultAssistant(false);
        } else {
            in.putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.select_app_as_default_assistant));
            fragment.checkDefaultAssistant(true);
        }
        fragment.startActivity(in);
    }

    public final PrefsFragment fragment;
}
