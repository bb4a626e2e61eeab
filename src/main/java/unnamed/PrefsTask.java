package unnamed;

import com.quatevio.android.alexa.PrefsFragment;

/**
 * Runs after a PrefsFragment preference change has been stored. Kind 1 (alexa_locale) refills the
 * secondary locale list for the new locale and resets it to none.
 */
public final class PrefsTask implements Runnable {
    public final PrefsFragment fragment;
    public final byte kind;

    public PrefsTask(PrefsFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            fragment.updateLocaleEntries(true);
        }
    }
}
