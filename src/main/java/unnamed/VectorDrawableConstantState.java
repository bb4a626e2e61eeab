/*
 * Makes every drawable created from a platform vector drawable's state come back as a
 * VectorDrawableCompat. Theme and configuration queries go straight to the wrapped state. Each
 * newDrawable variant creates an empty VectorDrawableCompat and sets the matching new drawable
 * from the wrapped state as its delegate.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public final class VectorDrawableConstantState extends Drawable.ConstantState {
    public final Drawable.ConstantState wrapped;

    public VectorDrawableConstantState(Drawable.ConstantState constantState) {
        this.wrapped = constantState;
    }

    @Override
    public final boolean canApplyTheme() {
        return this.wrapped.canApplyTheme();
    }

    @Override
    public int getChangingConfigurations() {
        return this.wrapped.getChangingConfigurations();
    }

    @Override
    public final Drawable newDrawable() {
        VectorDrawableCompat vectorDrawableCompat = new VectorDrawableCompat();
        // The cast throws ClassCastException if the wrapped state produces anything but a platform
        // VectorDrawable, so this class must only wrap such states.
        vectorDrawableCompat.delegateDrawable = (VectorDrawable) this.wrapped.newDrawable();
        return vectorDrawableCompat;
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        VectorDrawableCompat vectorDrawableCompat = new VectorDrawableCompat();
        vectorDrawableCompat.delegateDrawable = (VectorDrawable) this.wrapped.newDrawable(resources);
        return vectorDrawableCompat;
    }

    @Override
    public final Drawable newDrawable(Resources resources, Resources.Theme theme) {
        VectorDrawableCompat vectorDrawableCompat = new VectorDrawableCompat();
        vectorDrawableCompat.delegateDrawable = (VectorDrawable) this.wrapped.newDrawable(resources, theme);
        return vectorDrawableCompat;
    }
}
