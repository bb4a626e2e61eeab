package com.quatevio.android.alexa;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.ClickDispatcher;

/**
 * This activity displays a message letting the user know about a settings change.
 * The message text must be passed in the Intent extras with a key of Intent.EXTRA_TEXT.
 */
public class SettingChangeMessage extends AlexaActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting_change_message);
		
		Intent intent = this.getIntent();
		
		// The activity has nothing to show without the text, so it closes at once.
		if (intent == null || 
				!intent.hasExtra(Intent.EXTRA_TEXT)) {
			Log.d("SettingChangeMessage", "Null intent or intent without text passed in: " + Log.intentToString(intent, 2));
			finish();
			return;
		}
		
		((TextView)findViewById(R.id.settings_change_message)).setText(
				intent.getStringExtra(Intent.EXTRA_TEXT));
		
		// Taps anywhere in the wrapper are handled by ClickDispatcher.
		findViewById(R.id.settings_change_wrapper).setOnClickListener(
				new ClickDispatcher(this, (byte) 18));
		
	} // end of onCreate method
	
	@Override
	public void onPause() {
		super.onPause();
		// Close as soon as we leave the foreground.
		finish();
	} // end of onPause method
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// This makes the window as wide as the screen.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Copies the current attributes first so that only the width changes. A fresh LayoutParams
		// would otherwise reset every other window attribute to its default.
		params.copyFrom(getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	} // end of onPostCreate method
	
} // end of SettingChangeMessage class
