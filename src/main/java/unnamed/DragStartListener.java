/*
 * Lets a view start a drag on long click by forwarding onLongClick to the held DragStartHelper,
 * whose boolean result tells the view whether the event was consumed.
 */
package unnamed;

import android.view.View;

import androidx.core.view.DragStartHelper;

public final class DragStartListener implements View.OnLongClickListener {
    public final DragStartHelper dragStartHelper;

    public DragStartListener(DragStartHelper dragStartHelper) {
        this.dragStartHelper = dragStartHelper;
    }

    @Override
    public final boolean onLongClick(View view) {
        return this.dragStartHelper.onLongClick(view);
    }
}
