/*
 * Sets the accessibility hint on a MaterialCalendar view to name the picker mode that a tap
 * switches to, chosen by whether the calendar's m0 view is currently visible.
 */
package unnamed;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.R;
import com.google.android.material.datepicker.MaterialCalendar;

public final class CalendarAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final MaterialCalendar calendar;

    public CalendarAccessibilityDelegate(MaterialCalendar materialCalendar) {
        this.calendar = materialCalendar;
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat infoCompat) {
        String string;
        // The base call fills in the standard node info first, so the hint set below is added on
        // top of it.
        super.onInitializeAccessibilityNodeInfo(view, infoCompat);
        MaterialCalendar materialCalendar = this.calendar;
        // 0 is View.VISIBLE: while m0 is shown the hint offers year selection, otherwise it offers
        // day selection.
        if (materialCalendar.m0.getVisibility() == 0) {
            string = materialCalendar.getString(R.string.mtrl_picker_toggle_to_year_selection);
        } else {
            string = materialCalendar.getString(R.string.mtrl_picker_toggle_to_day_selection);
        }
        infoCompat.setHintText(string);
    }
}
