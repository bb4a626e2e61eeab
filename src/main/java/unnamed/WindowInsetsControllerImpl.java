/*
 * Reads and sets one decor-view visibility bit (0x2000, also 8192). f() tests it, and i(true)
 * changes two window flags before calling l(8192), while i(false) only calls m(8192).
 */
package unnamed;

import android.view.Window;

import androidx.core.view.SoftwareKeyboardControllerCompat;

public class WindowInsetsControllerImpl extends androidx.core.view.r {
    public WindowInsetsControllerImpl(Window window, SoftwareKeyboardControllerCompat compat) {
        super(window, compat);
    }

    @Override
    public final boolean f() {
        return (a.getDecorView().getSystemUiVisibility() & 0x2000) != 0;
    }

    @Override
    public final void i(boolean isLight) {
        if (isLight) {
            Window window = this.a;
            // Window flags change only on the true path.
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
            l(8192);
            return;
        }
        m(8192);
    }
}
