/*
 * Validates a custom wake word before the preference accepts it. The phrase must have at least
 * four characters after trimming and contain "alexa" in any letter case. Unless it is exactly
 * "alexa", a Pocketsphinx Decoder is built from the current locale's acoustic model and
 * dictionary, and every whitespace-separated word must be found in that dictionary. Each failure
 * shows a toast or dialog and returns false.
 */
package com.quatevio.android.alexa;

import android.preference.Preference;

import edu.cmu.pocketsphinx.Decoder;

import java.io.File;

public final class WakeWordChangeListener implements Preference.OnPreferenceChangeListener {
    public WakeWordChangeListener(PrefsFragment fragment) {
        this.fragment = fragment;
    }

    // We need to validate the custom wake word here.
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String text = (String) newValue;
        if (Util.isValid(text)) {
            text = text.trim();
        }
        // Four characters is the minimum: "alex" passes this check but is then rejected by the
        // "alexa" check below.
        if (text == null || text.length() < 4) {
            Util.showToast(fragment.activity, R.string.phrase_too_short);
            return false;
        }
        // The check ignores letter case and only needs a substring match, so "Hey Alexa" and
        // "Alexander" pass but "Hey Alex" does not.
        if (!text.toLowerCase().contains("alexa")) {
            Util.simpleDialog(fragment.activity, null,
                    fragment.getString(R.string.alexa_trigger_phrase_info));
            return false;
        }

        // Make sure speech recognizer can work with this.
        // We don't need to do this for just the single word "Alexa"
        if (!text.toLowerCase().equals("alexa")) {
            try {
                // Splitting on runs of whitespace turns "hey   alexa" into ["hey", "alexa"].
                String testPhrases[] = text.split("\\s+");

                // Each word must be in the recognizer's dictionary.
                Decoder d;
                RecognizerConfig settings;

                settings = RecognizerConfig.
                        getInstanceForCurrentLocale(fragment.activity);
                AssetsOverride assetsOverride = new AssetsOverride(fragment.activity);
                File assetDir = assetsOverride.getExternalDir();
                // The assets are synced into the external directory before the decoder reads the
                // acoustic model and dictionary files from it.
                Util.syncAssetsDirectory(assetsOverride);
                SpeechRecognizerSetup setup = SpeechRecognizerSetup.defaultSetup()
                        .setAcousticModel(new File(assetDir, settings.acousticModel))
                        .setDictionary(new File(assetDir, settings.dictionary))
                        .setKeywordThreshold(1e-35f)
                        .setBoolean("-allphone_ci", true);
                // The decoder is used only for dictionary lookups here, not for recognition.
                d = new Decoder(setup.getConfig());
                for (String testPhrase : testPhrases) {
                    // Words are looked up in lower case, and the first word not found rejects the
                    // whole phrase.
                    if (!Util.isValid(d.lookupWord(testPhrase.toLowerCase()))) {
                        Log.d("PrefsFragment", "Couldn't find this word in dictionary: " + testPhrase);
                        Util.simpleDialog(fragment.activity, null,
                                fragment.getString(R.string.trigger_phrase_dictionary_only));
                        return false;
                    }
                }
            } catch (Exception e) {
                Log.e("PrefsFragment", "New Wake Word Error",
                        "Exception when creating SpeechRecognizer for testing.", e);
                // Any failure to build the decoder is treated like a missing word and shows the
                // same dictionary dialog.
                Util.simpleDialog(fragment.activity, null,
                        fragment.getString(R.string.trigger_phrase_dictionary_only));
                return false;
            }
        }
        // wake_word_displayed gets the trimmed text. Returning true lets the preference store
        // newValue as entered, which may still hold its surrounding spaces.
        fragment.prefs.edit().putString("wake_word_displayed", text).apply();
        return true;
    }

    public final PrefsFragment fragment;

}
