package unnamed;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.PrefsFragment;
import com.quatevio.android.alexa.RecognizerConfig;

/**
 * A generic Preferences Content Change Listener
 */

public final class PrefsWakeWordListener implements Preference.OnPreferenceChangeListener
{
    public final byte mode;
    public final PrefsFragment fragment;

    public PrefsWakeWordListener(PrefsFragment fragment, byte mode)
    {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object throwAway)
    {
        PrefsFragment fragment = this.fragment;

        // Mode 0 hands the change to the fragment and returns false, so the preference keeps its
        // old value; any other mode stores and accepts it.
        if (mode == (byte) 0) {
            // Let the fragment handle it and reject the new value
            fragment.handlePreferenceChange();
            return false;
        }
        else {
            // The new value must be a String; any other type throws ClassCastException here.
            String wakeWord = (String) throwAway;

            Log.i("PrefsFragment", "New Wake Word Selected: " + throwAway);

            SharedPreferences prefs = fragment.prefs;
            // The trigger phrase is saved before the lookup, so it persists even when no installed
            // wake word matches.
            prefs.edit().putString("trigger_phrase_alexa", wakeWord).apply();

            // Find the position where the wake word selected belongs in the installed wake words
            RecognizerConfig config = RecognizerConfig.getInstanceForCurrentLocale(fragment.context);

            int selected = -1;

            for (int i = 0; i < config.recognizerWakeWords.length; i++) {
                // Matching ignores case, and the first match wins when names repeat.
                if (config.recognizerWakeWords[i].toLowerCase().equals(wakeWord.toLowerCase()))
                {
                    selected = i;
                    break;
                }
            }

            // An unknown wake word leaves the displayed wake word unchanged
            if (selected < 0) {
                return true;
            }

            // Stores the displayed form of the selected wake word
            prefs.edit().putString("wake_word_displayed", config.displayedWakeWords[selected]).apply();

            return true;
        }
    }
}
