/*
 * Holds a single AppCompatEditText reference, set once at construction.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatEditText;

public final class EditTextHolder {
    public final AppCompatEditText editText;

    public EditTextHolder(AppCompatEditText view) {
        this.editText = view;
    }
}
