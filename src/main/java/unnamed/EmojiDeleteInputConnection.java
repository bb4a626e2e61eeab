/*
 * Wraps an InputConnection so an emoji helper can handle deletions around the cursor in a
 * TextView. The constructor lets the helper adjust the EditorInfo. Both delete methods first hand
 * the request and the view's editable text to the helper, and fall back to the wrapped connection
 * only when the helper returns false.
 */
package unnamed;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.viewsintegration.EmojiInputConnection$EmojiCompatDeleteHelper;

public final class EmojiDeleteInputConnection extends InputConnectionWrapper {
    public final TextView mTextView;
    public final EmojiInputConnection$EmojiCompatDeleteHelper mWrapperCompat;

    public EmojiDeleteInputConnection(EditorInfo editorInfo, InputConnection inputConnection, TextView textView) {
        // Passing false makes the wrapper immutable, so its target connection cannot be replaced
        // later.
        super(inputConnection, false);
        EmojiInputConnection$EmojiCompatDeleteHelper emojiInputConnection$EmojiCompatDeleteHelper = new EmojiInputConnection$EmojiCompatDeleteHelper();
        this.mTextView = textView;
        this.mWrapperCompat = emojiInputConnection$EmojiCompatDeleteHelper;
        emojiInputConnection$EmojiCompatDeleteHelper.updateEditorInfoAttrs(editorInfo);
    }

    @Override
    public final boolean deleteSurroundingText(int i2, int i3) {
        Editable editableText = this.mTextView.getEditableText();
        return this.mWrapperCompat.handleDeleteSurroundingText(this, editableText, i2, i3, false) || super.deleteSurroundingText(i2, i3);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int i2, int i3) {
        Editable editableText = this.mTextView.getEditableText();
        // Passes true where the char-based variant above passes false, matching the code-point
        // form of this request.
        return this.mWrapperCompat.handleDeleteSurroundingText(this, editableText, i2, i3, true) || super.deleteSurroundingTextInCodePoints(i2, i3);
    }
}
