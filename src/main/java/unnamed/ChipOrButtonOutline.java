/*
 * Supplies a view's outline by a rule chosen through the kind byte given at construction. Kind 0
 * copies the chip drawable's outline, or makes the outline fully transparent when that drawable is
 * null. Any other kind draws an oval from the origin, using the button's h field as both width and
 * height.
 */
package unnamed;

import android.graphics.Outline;
import android.support.wearable.view.CircularButton;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipOrButtonOutline extends ViewOutlineProvider {
    public final byte kind;
    public final View view;

    public ChipOrButtonOutline(View view, byte b) {
        super();
        this.kind = b;
        this.view = view;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        byte b = this.kind;
        // Uses the view stored at construction, not the view argument passed to this method.
        View view2 = this.view;
        switch (b) {
            case 0:
                ChipDrawable chipDrawable = ((Chip) view2).g;
                if (chipDrawable != null) {
                    chipDrawable.getOutline(outline);
                    return;
                } else {
                    // With alpha 0 the outline still exists, but it casts no visible shadow.
                    outline.setAlpha(0.0f);
                    return;
                }
            default:
                int i = ((CircularButton) view2).h;
                outline.setOval(0, 0, i, i);
                return;
        }
    }
}
