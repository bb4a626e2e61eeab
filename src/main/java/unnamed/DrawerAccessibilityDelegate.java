/*
 * Adjusts how a DrawerLayout presents itself to accessibility services. Node info and events are
 * labelled with the DrawerLayout class name, and the node is made non-focusable with its focus
 * actions removed. For event type 32, the event text gets the drawer title in place of the default
 * population. The remaining callback just delegates to the base class.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.List;

public final class DrawerAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final DrawerLayout drawerLayout;
    private final Rect tmpRect = new Rect();

    public DrawerAccessibilityDelegate(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        int[] attrs = DrawerLayout.F;
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Set after super so it replaces whatever class name the default initialisation wrote.
        info.setClassName(DrawerLayout.class.getName());
        // Focus state and both focus actions are cleared together. Services then neither see the
        // container as focusable nor get actions to move focus onto it.
        info.setFocusable(false);
        info.setFocused(false);
        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_FOCUS);
        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLEAR_FOCUS);
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(DrawerLayout.class.getName());
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // Only event type 32 is handled here; every other type gets the default population from
        // super.
        if (event.getEventType() == 32) {
            List<CharSequence> text = event.getText();
            // If d() returns null, or getDrawerTitle with e() of that view returns null, the event
            // text stays as it was.
            View visibleDrawer = this.drawerLayout.d();
            if (visibleDrawer != null) {
                CharSequence title = this.drawerLayout.getDrawerTitle(this.drawerLayout.e(visibleDrawer));
                if (title != null) {
                    text.add(title);
                }
            }
            // Returning true without calling super keeps children from adding their own text, even
            // when no title was added.
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        int[] attrs = DrawerLayout.F;
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }
}
