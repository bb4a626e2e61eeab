/*
 * Listens for preference changes in a PrefsFragment, and kind picks the reaction. Kind 0 enables
 * or disables two wake-word preferences, where present, to the opposite of the new Boolean value.
 * Any other kind posts a PrefsTask of kind 1 to a Handler, so it runs after this callback has
 * returned. Both paths return true, so the new value is always accepted.
 */
package unnamed;

import android.os.Handler;
import android.preference.Preference;

import com.quatevio.android.alexa.PrefsFragment;

public final class PrefsChangeListener implements Preference.OnPreferenceChangeListener {

    public final byte kind;

    public final PrefsFragment fragment;

    public PrefsChangeListener(PrefsFragment fragment, byte b) {
        this.kind = b;
        this.fragment = fragment;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        PrefsFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                // Wake word choices are only editable while the option is off
                if ((Boolean) obj) {
                    // Each key is null-checked because the preference may be missing from the
                    // loaded screen.
                    if (fragment.findPreference("wake_word_list") != null) {
                        fragment.findPreference("wake_word_list").setEnabled(false);
                    }
                    if (fragment.findPreference("trigger_phrase_alexa") != null) {
                        fragment.findPreference("trigger_phrase_alexa").setEnabled(false);
                    }
                } else {
                    if (fragment.findPreference("wake_word_list") != null) {
                        fragment.findPreference("wake_word_list").setEnabled(true);
                    }
                    if (fragment.findPreference("trigger_phrase_alexa") != null) {
                        fragment.findPreference("trigger_phrase_alexa").setEnabled(true);
                    }
                }
                return true;
            default:
                // new Handler() binds to the calling thread's looper, and preference callbacks
                // arrive on the main thread.
                new Handler().post(new PrefsTask(fragment, (byte) 1));
                return true;
        }
    }
}
