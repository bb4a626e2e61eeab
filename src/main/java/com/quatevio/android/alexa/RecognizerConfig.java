/*
 * Maps a language code to speech-recognizer settings: acoustic model, dictionary, starting
 * sensitivity and optional wake-word lists. getInstanceForLanguage starts from the English model
 * with sensitivity 50 and no wake-word lists, and replaces that with a fresh config for seven
 * languages. es, ja, pt and hi keep the English model but add wake-word lists. de, fr and it
 * switch model and dictionary and set sensitivity 55, 60 and 60, with no lists. PrefsFragment
 * reads the wake-word arrays to choose between a list and a free-text trigger phrase.
 */
package com.quatevio.android.alexa;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;

public class RecognizerConfig {
	
	public String acousticModel;
	public String dictionary;
	public boolean useAllPhoneCi;
	public int initialSensitivity;
	/**
	 * Values offered by the wake_word_list preference; null means no list is offered.
	 */
	public String[] recognizerWakeWords;
	/**
	 * Labels for the same index of recognizerWakeWords, so both arrays have equal length (3, 5, 5
	 * or 7). A label can differ from its value, as Olá does from Ola.
	 */
	public String[] displayedWakeWords;
	
	public static RecognizerConfig getInstanceForCurrentLocale(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context);
		// Only the language part is used, so pt-BR and pt-PT both give pt.
		String curr_locale = Locale.getDefault().getLanguage();
		Log.v("RecognizerConfig", "User's default language: " + curr_locale);
		return RecognizerConfig.getInstanceForLanguage(curr_locale);
	}
	
	
    public static RecognizerConfig getInstanceForLanguage(String lang) {
    	RecognizerConfig config = new RecognizerConfig();
    	
		config.acousticModel = "en-us-ptm";
		config.dictionary = "cmudict-en-us.dict";
		config.useAllPhoneCi = false;
		config.initialSensitivity = 50;
		config.recognizerWakeWords = null;
		config.displayedWakeWords = null;
		
		// Both sides go through new Locale(..).getLanguage(), which lowercases, so DE takes the
		// German branch. Any language matched by no branch returns the English defaults set above.
		if (new Locale("es").getLanguage().equals(new Locale(lang).getLanguage())) {
			config = new RecognizerConfig();
			config.acousticModel = "en-us-ptm";
			config.dictionary = "cmudict-en-us.dict";
			config.useAllPhoneCi = false;
			config.initialSensitivity = 50;
			config.recognizerWakeWords = new String[]{"Alexa", "Hola Alexa", "OK Alexa"};
			config.displayedWakeWords = new String[]{"Alexa", "Hola Alexa", "OK Alexa"};
		} else if (new Locale("de").getLanguage().equals(new Locale(lang).getLanguage())) {
			config = new RecognizerConfig();
			config.acousticModel = "voxforge_cd_ptm_5000_de";
			config.dictionary = "cmusphinx-voxforge-de.dic";
			config.useAllPhoneCi = false;
			config.initialSensitivity = 55;
		} else if (new Locale("fr").getLanguage().equals(new Locale(lang).getLanguage())) {
			config = new RecognizerConfig();
			config.acousticModel = "cmusphinx-fr-5_2";
			config.dictionary = "fr.dict";
			config.useAllPhoneCi = false;
			config.initialSensitivity = 60;
		} else if (new Locale("it").getLanguage().equals(new Locale(lang).getLanguage())) {
			config = new RecognizerConfig();
			config.acousticModel = "voxforge_it_sphinx_cd_cont_2000";
			config.dictionary = "it.dict";
			config.useAllPhoneCi = false;
			config.initialSensitivity = 60;
		} else if (new Locale("ja").getLanguage().equals(new Locale(lang).getLanguage())) {
			config = new RecognizerConfig();
			config.acousticModel = "en-us-ptm";
			config.dictionary = "cmudict-en-us.dict";
			config.useAllPhoneCi = false;
			config.initialSensitivity = 50;
			config.recognizerWakeWords = new String[]{"Alexa", "Kon'nichiwa Alexa", "Oi Alexa",
					"Ya Alexa", "OK Alexa"};
			config.displayedWakeWords = new String[]{"Alexa", 
					"\u3053\u3093\u306b\u3061\u306fAlexa",
					"\u304a\u3044\u3001Alexa",
					"\u3084\u3042\u3001Alexa",
					"OK Alexa"};
		} else if (new Locale("pt").getLanguage().equals(new Locale(lang).getLanguage())) {
			config = new RecognizerConfig();
			config.acousticModel = "en-us-ptm";
			config.dictionary = "cmudict-en-us.dict";
			config.useAllPhoneCi = false;
			config.initialSensitivity = 50;
			config.recognizerWakeWords = new String[]{"Alexa", "Ola Alexa", "Ei Alexa", "Oi Alexa",
					"OK Alexa"};
			config.displayedWakeWords = new String[]{"Alexa", "Olá Alexa", "Ei Alexa",
					"Oi Alexa", "OK Alexa"};
		} else if (new Locale("hi").getLanguage().equals(new Locale(lang).getLanguage())) {
			config = new RecognizerConfig();
			config.acousticModel = "en-us-ptm";
			config.dictionary = "cmudict-en-us.dict";
			config.useAllPhoneCi = false;
			config.initialSensitivity = 50;
			config.recognizerWakeWords = new String[]{"Alexa", "Namaste Alexa", 
					"Suno Alexa", "Hi Alexa", "Hey Alexa", "Hello Alexa", "OK Alexa"};
			config.displayedWakeWords = new String[]{"Alexa", "नमस्ते Alexa",
					"सुनो Alexa", "Hi Alexa", "Hey Alexa", "Hello Alexa", "OK Alexa"};
		}
		
		return config;
    }
}
