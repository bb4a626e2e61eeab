/*
 * Runs inserted text through EmojiCompat before it reaches a TextView. While EmojiCompat is
 * loading, or has not started, the text passes through unchanged and one reused callback is
 * registered. Once loading has succeeded, the processed text replaces the insertion.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiInputFilter implements InputFilter {
    public final TextView textView;
    public EmojiInitCallback watcher;

    public EmojiInputFilter(TextView view) {
        textView = view;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Layout previews skip EmojiCompat entirely and keep the source as typed.
        if (!textView.isInEditMode()) {
            EmojiCompat instance = EmojiCompat.get();
            switch (instance.getLoadState()) {
                case EmojiCompat.LOAD_STATE_LOADING:
                case EmojiCompat.LOAD_STATE_DEFAULT:
                    if (watcher == null) {
                        watcher = new EmojiInitCallback(textView, this);
                    }
                    instance.registerInitCallback(watcher);
                    break;
                case EmojiCompat.LOAD_STATE_SUCCEEDED:
                    // && binds tighter than ||, so the source is left alone when it is null, or
                    // when it is the view's own text being inserted at position 0 into an empty
                    // destination.
                    if (dend == 0 && dstart == 0 && dest.length() == 0 && source == textView.getText() || source == null) {
                        break;
                    }
                    int length = source.length();
                    // Only the inserted range is processed; for source "abcdef" with start 1 and
                    // end 4, the sequence becomes "bcd".
                    if (start != 0 || end != length) {
                        source = source.subSequence(start, end);
                    }
                    return instance.process(source, 0, source.length());
            }
        }
        return source;
    }
}
