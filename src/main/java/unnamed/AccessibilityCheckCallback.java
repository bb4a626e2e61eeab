/*
 * Runnable that calls the fragment's checkAccessibilityState with the desired state and wait flag
 * captured when it was built, so it can be posted and run later.
 */
package unnamed;

import com.quatevio.android.alexa.PrefsFragment;

/**
 * PrefsFragment's half-second recheck of the accessibility service state, with the same arguments.
 */
public final class AccessibilityCheckCallback implements Runnable {
    public final PrefsFragment fragment;
    public final boolean desired;
    public final boolean wait;
    public final byte kind;

    public AccessibilityCheckCallback(PrefsFragment fragment, boolean desired, boolean wait, byte kind) {
        this.fragment = fragment;
        this.desired = desired;
        this.wait = wait;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Both arguments come from the constructor, so each run rechecks against the same target
        // state.
        fragment.checkAccessibilityState(desired, wait);
    }
}
