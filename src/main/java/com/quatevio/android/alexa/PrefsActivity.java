/*
 * Hosts the settings screens. It sets window flags so the screen stays on and shows over the lock
 * screen, titles the action bar, and forwards activity results to the fragment set through
 * setCurrentFragment. On every pause it collapses whitespace in the two wake-word strings,
 * broadcasts a settings-changed intent and refreshes the widget, and it refreshes the widget again
 * on destroy.
 */
package com.quatevio.android.alexa;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.WindowManager;

@SuppressWarnings("deprecation")
public class PrefsActivity extends PreferenceActivity {
	/**
	 * Receives forwarded activity results. It stays null until setCurrentFragment is called, and
	 * until then results are only logged.
	 */
	public Fragment currentFragment;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.v("PrefsActivity", "onActivityResult(): requestCode: " + requestCode + "; resultCode: " +
				resultCode + "; Intent: " + Log.intentToString(intent, 2));
		if( currentFragment != null ) {
			currentFragment.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Opt out of edge-to-edge enforcement.
		int style = R.style.OptOutEdgeToEdgeEnforcement;

		// With force set to false, the style fills in only attributes the theme does not already
		// set.
		getTheme().applyStyle(style, false);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
		);
		super.onCreate(savedInstanceState);

		Util.init(this);

		Log.i("PrefsActivity", "Starting up.");

		// Set title on action bar
		ActionBar actionBar = getActionBar();
		if( actionBar != null ) {
			actionBar.setTitle(R.string.settings);
			actionBar.setDisplayHomeAsUpEnabled(true); // add back arrow
		}
	}

	@Override
	public void onDestroy() {
		Util.updateWidget(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		// Remove leading and trailing spaces in trigger phrases
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String trigger_phrase = settings.getString(PrefNames.WAKE_WORD, "Alexa").trim();
		String displayed_phrase = settings.getString(PrefNames.WAKE_WORD_DISPLAYED, "Alexa").trim();
		// Trimming comes first, then every whitespace run becomes one space, so "  hey   there "
		// becomes "hey there".
		String new_trigger_phrase = trigger_phrase.replaceAll("\\s+", " ");
		String new_displayed_phrase = displayed_phrase.replaceAll("\\s+", " ");
		settings.edit().putString(PrefNames.WAKE_WORD, new_trigger_phrase).apply();
		settings.edit().putString(PrefNames.WAKE_WORD_DISPLAYED, new_displayed_phrase).apply();

		// Signal that settings have changed
		Intent broadcast_intent = new Intent("com.quatevio.android.alexa.settings_changed");
		// apply updates the in-memory preferences at once, so receivers in this process that read
		// them after this broadcast get the cleaned phrases.
		sendBroadcast(broadcast_intent);
		Util.updateWidget(this);

		super.onPause();
	}

	public void setCurrentFragment(Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	@Override
	public boolean isValidFragment(String fragmentName) {
		return true;
	}
}
