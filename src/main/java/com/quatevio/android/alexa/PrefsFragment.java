/*
 * Builds the settings screen from R.xml.prefs, attaches a listener to each preference, and runs
 * the flows that send the user to system settings and wait for them to come back. onCreate fills
 * activity, context and prefs before any listener is attached, because every listener is handed
 * this fragment. The default-assistant and accessibility flows open a settings screen and stamp
 * accessibilityPromptTime. They then re-check through guardTimer with a 500 ms delay until the
 * wanted state appears or five minutes pass. Reaching the wanted state ends in restartActivity,
 * and onResume and onDestroy call guardTimer.stop().
 */
package com.quatevio.android.alexa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import unnamed.DefaultAssistantCheckCallback;
import unnamed.AccessibilityCheckCallback;
import unnamed.LearnAboutAssistantClickListener;
import unnamed.OpenAccessibilitySettingsListener;
import unnamed.PrefClickListener;
import unnamed.PrefsChangeListener;
import unnamed.PrefsWakeWordListener;
import unnamed.RestartAppRunnable;

public class PrefsFragment extends PreferenceFragment {
	private static final String TAG = "PrefsFragment";
	/**
	 * Set in onCreate from getActivity(). The helper methods below use it for toasts, intents and
	 * checks, so they must not run before onCreate.
	 */
	public PrefsActivity activity;
	// The same activity, as the listeners read it.
	public Context context;
	/**
	 * Default shared preferences, read for stay_in_background, alexa_locale,
	 * double_check_wake_word and the subscription flags.
	 */
	public SharedPreferences prefs;
	/**
	 * Carries the 500 ms re-checks of both polling flows. It is stopped when the screen resumes or
	 * is destroyed.
	 */
	public GuardTimer guardTimer;
	/**
	 * Epoch milliseconds at which the current five-minute window began; openAccessibilitySettings
	 * and the API 28-or-lower branch of checkDefaultAssistant set it. While it is still 0,
	 * currentTimeMillis minus 0 already exceeds 300000, so a check ends on its first pass.
	 */
	public long accessibilityPromptTime;
	
	/**
	 * Relaunches the hosting activity class. With CLEAR_TOP and SINGLE_TOP, activities above an
	 * existing instance are closed and that instance gets the intent through onNewIntent instead
	 * of being recreated. A RestartAppRunnable is then posted to run 1000 ms later.
	 */
	public final void restartActivity() {
		Intent in = new Intent(activity, activity.getClass());
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
	                Intent.FLAG_ACTIVITY_SINGLE_TOP |
	                Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(in);
		Handler h = new Handler();
		h.postDelayed(new RestartAppRunnable((byte) 4), 1000);
	}

	/**
	 * Shows the dialog only when all three hold: stay_in_background is on, BixbyInterceptor is not
	 * an enabled accessibility service, and the device runs API 29 (Q) or later. Cancel has a null
	 * listener, so it only dismisses the dialog. Because onResume calls this on every return, the
	 * prompt reappears until the service is on or the setting is off.
	 */
	public final void showAccessibilityPrompt() {
		if (prefs.getBoolean("stay_in_background", false) &&
				!Util.isAccessibilityServiceEnabled(activity,
						BixbyInterceptor.class) &&
				android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.enable_accessibility_service3)
				.setMessage(R.string.accessibility_service_needed)
				.setPositiveButton(R.string.enable_service,
						new OpenAccessibilitySettingsListener(this, (byte) 4))
				.setNegativeButton(R.string.cancel,
						null).show();
		}
	}
	
	/**
	 * One pass of a loop that waits for BixbyInterceptor to reach the desired enabled state. A
	 * match restarts the activity at once, and when enabling with wait set it also shows the
	 * completion toast. Otherwise, inside the window, guardTimer is re-armed with a callback
	 * carrying the same desired and wait values.
	 */
	public final void checkAccessibilityState(final boolean desired,
			final boolean wait) {
		
		if (desired && Util.isAccessibilityServiceEnabled(activity,
				BixbyInterceptor.class)) {
			if (wait) {
				Util.showToast(activity, R.string.default_assistant_setup_complete);
			}
			Log.i(TAG, "Accessibility service enabled.");
			restartActivity();
			return;
		}

		if (!desired && !Util.isAccessibilityServiceEnabled(activity,
				BixbyInterceptor.class)) {
			Log.i(TAG, "Accessibility service disabled.");
			restartActivity();
			return;
		}
		
		// Stop polling after five minutes.
		if (System.currentTimeMillis() - accessibilityPromptTime > 5 * 60 * 1000) {
			Log.i(TAG, "User did not change default assistant setting in time.");
			// Giving up undoes the blockAds call made by openAccessibilitySettings. Example:
			// stamped at 1,000,000 and checked at 1,300,001, the elapsed 300,001 exceeds 300,000,
			// so the loop ends here.
			Util._appOpenManager.unblockAds();
			return;
		}

		// A 500 ms delay inside a 300000 ms window bounds the loop at roughly 600 passes.
		guardTimer.start(500, new AccessibilityCheckCallback(this, desired, wait, (byte) 0));
	}

	/**
	 * showWarning true waits for this app to become the default assistant; false waits for it to
	 * stop being one. On API 28 (P) or lower with BixbyInterceptor off, becoming default hands
	 * over to the accessibility loop with desired and wait both true. On later APIs, or with the
	 * service already on, it finishes with a toast and a restart.
	 */
	public final void checkDefaultAssistant(boolean showWarning) {
		if (showWarning) {
			if (Util.isDefaultAssistant(activity)) {
				if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P &&
						!Util.isAccessibilityServiceEnabled(activity, BixbyInterceptor.class)) {
					Intent in = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
					startActivity(in);
					// Stamped before checkAccessibilityState, which measures its window from this
					// value on its first pass.
					accessibilityPromptTime = System.currentTimeMillis();
					Util.showToast(activity, R.string.enable_accessibility_service2);
					checkAccessibilityState(true, true);
		        } else {
		        	Util.showToast(activity, R.string.default_assistant_setup_complete);
					restartActivity();
		        }
				return;
			}
		} else {
			if (!Util.isDefaultAssistant(activity)) {
				restartActivity();
				return;
			}
		}
		
		// Stop polling after five minutes.
		if (System.currentTimeMillis() - accessibilityPromptTime > 5 * 60 * 1000) {
			Log.i(TAG, "User did not change default assistant setting in time.");
			Util._appOpenManager.unblockAds();
			return;
		}
		
		// Passing the same showWarning keeps the next pass waiting in the same direction.
		guardTimer.start(500, new DefaultAssistantCheckCallback((byte) 0, this, showWarning));		
	}

	/**
	 * showWarning picks both the toast and the state to wait for. True asks the user to turn the
	 * service on and waits for enabled; false asks to turn it off and waits for disabled. The
	 * first check runs right away, so if the state already matches, restartActivity is called
	 * before blockAds runs.
	 */
	public final void openAccessibilitySettings(boolean showWarning) {
		if (showWarning) {
			Util.showToast(activity, R.string.enable_ultimate_alexa_service);
		} else {
			Util.showToast(activity, R.string.turn_off_accessibility);
		}
		
		Intent in = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
		startActivity(in);
		// Set before the check so its five-minute window starts now.
		accessibilityPromptTime = System.currentTimeMillis();
		checkAccessibilityState(showWarning, false);
		
		Util._appOpenManager.blockAds();
	}

	/**
	 * Blocks ads before leaving for the system voice-input screen, then posts an
	 * AssistantToggleTask 500 ms later.
	 */
	public final void openVoiceInputSettings() {
		Util._appOpenManager.blockAds();
		Intent in = new Intent(android.provider.Settings.ACTION_VOICE_INPUT_SETTINGS);
		startActivity(in);
		Handler h = new Handler();
		h.postDelayed(new AssistantToggleTask(this), 500);
	}

	/**
	 * Fills alexa_locale2 with the one extra locale allowed beside the main alexa_locale: en-US
	 * pairs with es-US, en-CA with fr-CA, en-IN with hi-IN, and each pair works both ways. Index 0
	 * is always the empty value labelled none, and any other main locale, or none stored, leaves
	 * only that entry. Example: alexa_locale es-US gives entries none and English (US), with
	 * values "" and en-US.
	 */
	public final void updateLocaleEntries(boolean blankValue) {
		PrefList pref = (PrefList) findPreference("alexa_locale2");
		if (prefs.getString("alexa_locale", "").equals("en-US")) {
			pref.setEntries(new String[]{getString(R.string.none),
					getString(R.string.spanish_us)});
			pref.setEntryValues(new String[]{"", "es-US"});
		} else if (prefs.getString("alexa_locale", "").equals("es-US")) {
			pref.setEntries(new String[]{getString(R.string.none),
					getString(R.string.english_us)});
			pref.setEntryValues(new String[]{"", "en-US"});
		} else if (prefs.getString("alexa_locale", "").equals("en-CA")) {
			pref.setEntries(new String[]{getString(R.string.none),
					getString(R.string.french_canada)});
			pref.setEntryValues(new String[]{"", "fr-CA"});
		} else if (prefs.getString("alexa_locale", "").equals("fr-CA")) {
			pref.setEntries(new String[]{getString(R.string.none),
					getString(R.string.english_ca)});
			pref.setEntryValues(new String[]{"", "en-CA"});
		} else if (prefs.getString("alexa_locale", "").equals("en-IN")) {
			pref.setEntries(new String[]{getString(R.string.none),
					getString(R.string.hindi)});
			pref.setEntryValues(new String[]{"", "hi-IN"});
		} else if (prefs.getString("alexa_locale", "").equals("hi-IN")) {
			pref.setEntries(new String[]{getString(R.string.none),
					getString(R.string.english_in)});
			pref.setEntryValues(new String[]{"", "en-IN"});
		} else {
			pref.setEntries(new String[]{getString(R.string.none)});
			pref.setEntryValues(new String[]{""});			
		}
		// Resets the selection to index 0, the none entry, since after a main-locale change the
		// old secondary value may no longer be in the list.
		if (blankValue) {
			pref.setValueIndex(0);
		}
	}

	/**
	 * The is_default_assistant switch (and "learn about") opens DefaultAssistantInfo. Its OK comes
	 * back through onActivityResult and leads to the voice-input settings.
	 */
	public final void handlePreferenceChange() {
		// This request code must match the one checked in onActivityResult.
		activity.startActivityForResult(new Intent(activity, DefaultAssistantInfo.class), 1560556403);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   Log.v(TAG, "onActivityResult(): requestCode: " + requestCode + "; resultCode: " + resultCode
			   + "; Intent: " + Log.intentToString(data, 2));
	   super.onActivityResult(requestCode, resultCode, data);
	   // Only an OK result for this request code continues; a cancel or any other request does
	   // nothing here.
	   if (requestCode == 1560556403 && resultCode == Activity.RESULT_OK) {
		   openVoiceInputSettings();
	   }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "Viewing preference fragment.");
		
		// Created first so onResume and onDestroy always find a timer to stop.
		guardTimer = new GuardTimer();
		
		// activity, context and prefs are set before any listener is built, since each listener
		// receives this fragment.
		activity = (PrefsActivity) getActivity();
		context = activity;
		activity.setCurrentFragment(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Must load before the findPreference calls below, which would otherwise find nothing.
		addPreferencesFromResource(R.xml.prefs);
		
		RecognizerConfig recognizerConfig = RecognizerConfig.getInstanceForCurrentLocale(activity);
		PreferenceCategory category = (PreferenceCategory) getPreferenceScreen()
				.findPreference("pref_category_wake_word");
		// recognizerWakeWords is null for every language except es, ja, pt and hi. In that case
		// the free-text trigger_phrase_alexa stays and wake_word_list is removed; otherwise the
		// reverse happens, and the list is filled from the parallel display and value arrays.
		// Exactly one of the two remains, which is why the code below checks each for null.
		if (recognizerConfig.recognizerWakeWords == null) {
			category.removePreference(category.findPreference("wake_word_list"));
			findPreference("trigger_phrase_alexa").setOnPreferenceChangeListener(
					new WakeWordChangeListener(this));
		} else {
			category.removePreference(category.findPreference("trigger_phrase_alexa"));
			PrefList pref = (PrefList) findPreference("wake_word_list");
			pref.setEntries(recognizerConfig.displayedWakeWords);
			pref.setEntryValues(recognizerConfig.recognizerWakeWords);
			findPreference("wake_word_list").setOnPreferenceChangeListener(
					new PrefsWakeWordListener(this, (byte) 1));
		}
		
		findPreference("double_check_wake_word").setOnPreferenceChangeListener(
				new PrefsChangeListener(this, (byte) 0));
		// double_check_wake_word defaults to true, and while it is on, whichever wake-word
		// preference remained is greyed out.
		if (prefs.getBoolean("double_check_wake_word", true)) {
			if (findPreference("wake_word_list") != null) {
				findPreference("wake_word_list").setEnabled(false);
			}
			if (findPreference("trigger_phrase_alexa") != null) {
				findPreference("trigger_phrase_alexa").setEnabled(false);
			}
		} else {
			if (findPreference("wake_word_list") != null) {
				findPreference("wake_word_list").setEnabled(true);
			}
			if (findPreference("trigger_phrase_alexa") != null) {
				findPreference("trigger_phrase_alexa").setEnabled(true);
			}
		}
		
		findPreference("trigger_sensitivity_alexa").setOnPreferenceChangeListener(
				new PercentPreferenceValidator(this));
		findPreference("stay_in_background").setOnPreferenceChangeListener(
				new UpgradePrefListener(this));
		findPreference("use_bixby_button").setOnPreferenceChangeListener(
				new BixbyPrefListener(this));
		findPreference("listen_for_shake").setOnPreferenceChangeListener(
				new UpgradeRequiredChangeListener(this));

		category = (PreferenceCategory) getPreferenceScreen()
				.findPreference("pref_category_wake_word");
		
		// force_pocketsphinx is removed from this screen in every case.
		category.removePreference(category.findPreference("force_pocketsphinx"));
		
		// manage_subscription stays only when both has_been_pinged and pro_is_subscription are
		// true; otherwise it is removed from pref_category_misc.
		if (prefs.getBoolean("has_been_pinged", false) &&
				prefs.getBoolean("pro_is_subscription", false)) {
			findPreference("manage_subscription").setOnPreferenceClickListener(
					new PrefClickListener(this, (byte) 0));
		} else {
			category = (PreferenceCategory) getPreferenceScreen()
					.findPreference("pref_category_misc");
			category.removePreference(category.findPreference("manage_subscription"));
		}
		findPreference("log_out").setOnPreferenceClickListener(
				new LogoutClickListener(this));
		findPreference("personal_data_consent").setOnPreferenceClickListener(
				new PrefClickListener(this, (byte) 1));
		findPreference("close_and_delete").setOnPreferenceClickListener(
				new PrefClickListener(this, (byte) 2));
		findPreference("is_default_assistant").setOnPreferenceChangeListener(
				new PrefsWakeWordListener(this, (byte) 0));
		findPreference("learn_about_default_assistant").setOnPreferenceClickListener(
				new LearnAboutAssistantClickListener(this));
		findPreference("alexa_locale").setOnPreferenceChangeListener(
				new PrefsChangeListener(this, (byte) 1));
		// false keeps the stored alexa_locale2 value while the lists are filled for the current
		// main locale.
		updateLocaleEntries(false);
	}
	
	@Override
	public void onDestroy() {
		// Stopped before the fragment is destroyed so no re-check stays armed for it.
		guardTimer.stop();
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "Fragment onResume() called.");
		// Returning from a settings screen stops any pending re-check. The checkbox is then set
		// from the system's actual default-assistant state rather than from the stored value.
		guardTimer.stop();
		boolean isDefault = Util.isDefaultAssistant(activity);
		Log.v(TAG, "isDefaultAssistant: " + isDefault);
		PrefTwoLineCheckbox pref = (PrefTwoLineCheckbox) findPreference(
				"is_default_assistant");
		pref.setValue(isDefault);
		
		showAccessibilityPrompt();
	}

}
