/*
 * Captures a ViewGroup's WindowId once, at construction. Equality and hashing delegate to that
 * WindowId, so two wrappers built from views in the same window match as map keys.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.WindowId;

public final class WindowIdWrapper {
    public final WindowId windowId;

    public WindowIdWrapper(ViewGroup group) {
        this.windowId = group.getWindowId();
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof WindowIdWrapper && ((WindowIdWrapper) other).windowId.equals(this.windowId);
    }

    @Override
    public final int hashCode() {
        return this.windowId.hashCode();
    }
}
