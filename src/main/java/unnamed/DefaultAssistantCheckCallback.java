package unnamed;

import com.quatevio.android.alexa.PrefsFragment;

/**
 * PrefsFragment's half-second recheck of the default assistant setting, with the same argument.
 */
public final class DefaultAssistantCheckCallback implements Runnable {
    public final byte kind;
    public final PrefsFragment fragment;
    public final boolean showWarning;

    public DefaultAssistantCheckCallback(byte kind, PrefsFragment fragment, boolean showWarning) {
        this.kind = kind;
        this.fragment = fragment;
        this.showWarning = showWarning;
    }

    @Override
    public final void run() {
        fragment.checkDefaultAssistant(showWarning);
    }
}
