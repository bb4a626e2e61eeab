package unnamed;

import android.preference.Preference;

import com.quatevio.android.alexa.PrefsFragment;

/**
 * "Learn about default assistant" opens the same DefaultAssistantInfo screen as the
 * is_default_assistant switch.
 */
public final class LearnAboutAssistantClickListener implements Preference.OnPreferenceClickListener {
    public final PrefsFragment fragment;

    public LearnAboutAssistantClickListener(PrefsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        fragment.handlePreferenceChange();
        return true;
    }
}
