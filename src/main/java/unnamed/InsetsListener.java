/*
 * Pads or offsets a view by the combined system-bar and display-cutout insets, chosen side by
 * side. It is an OnApplyWindowInsetsListener, so it runs each time window insets are dispatched to
 * the view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a view clear of the system bars and cutout on the chosen sides: kind 0 as margins, kind 1
 * as padding. Sides not chosen keep their values.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final boolean left;
    public final boolean top;
    public final boolean right;
    public final boolean bottom;
    public final byte kind;

    public InsetsListener(boolean left, boolean top, boolean right, boolean bottom, byte kind) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
        // With both types in one mask, each side gets the larger of the two insets on that side.
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.displayCutout());
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException unless the parent gives the view margin
                // layout params.
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                if (left)
                    mlp.leftMargin = insets.left;
                if (top)
                    mlp.topMargin = insets.top;
                if (right)
                    mlp.rightMargin = insets.right;
                if (bottom)
                    mlp.bottomMargin = insets.bottom;
                // Setting the params again makes the view request a new layout with the changed
                // margins.
                v.setLayoutParams(mlp);
                break;
            default:
                // Sides not chosen pass in the view's current padding, so they stay as they were.
                v.setPadding(left ? insets.left : v.getPaddingLeft(), top ? insets.top : v.getPaddingTop(),
                        right ? insets.right : v.getPaddingRight(), bottom ? insets.bottom : v.getPaddingBottom());
                break;
        }
        // Returning CONSUMED stops the insets from reaching the view's children.
        return WindowInsetsCompat.CONSUMED;
    }
}
