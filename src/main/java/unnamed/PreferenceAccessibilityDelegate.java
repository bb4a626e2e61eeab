/*
 * Per-item accessibility delegate for a preferences RecyclerView. The outer delegate's default
 * item delegate fills in the node info first, then the Preference at the item's adapter position
 * adds its own details. Accessibility actions go straight to the default item delegate with no
 * preference involved.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceRecyclerViewAccessibilityDelegate;
import androidx.recyclerview.widget.RecyclerView;

public final class PreferenceAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final PreferenceRecyclerViewAccessibilityDelegate delegate;

    public PreferenceAccessibilityDelegate(PreferenceRecyclerViewAccessibilityDelegate preferenceRecyclerViewAccessibilityDelegate) {
        super();
        this.delegate = preferenceRecyclerViewAccessibilityDelegate;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        PreferenceRecyclerViewAccessibilityDelegate preferenceRecyclerViewAccessibilityDelegate = this.delegate;
        // Default info is applied first so the preference's additions go on top of it.
        preferenceRecyclerViewAccessibilityDelegate.mDefaultItemDelegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
        RecyclerView recyclerView = preferenceRecyclerViewAccessibilityDelegate.mRecyclerView;
        // The position is looked up from the view on each call, so it reflects whatever item the
        // view is bound to now.
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Only a PreferenceGroupAdapter can map a position to a Preference; with any other adapter
        // the node keeps just the default info.
        if (adapter instanceof PreferenceGroupAdapter) {
            Preference item = ((PreferenceGroupAdapter) adapter).getItem(childAdapterPosition);
            // A null item is skipped, leaving only the default info on the node.
            if (item != null) {
                item.onInitializeAccessibilityNodeInfo(accessibilityNodeInfoCompat);
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        return this.delegate.mDefaultItemDelegate.performAccessibilityAction(view, i, bundle);
    }
}
