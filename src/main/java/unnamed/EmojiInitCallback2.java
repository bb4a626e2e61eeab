/*
 * Holds an EditText weakly and, once EmojiCompat has finished initializing, passes it to
 * EmojiTextProcessor.processText with 1. If the view has already been collected, get() passes
 * null.
 */
package unnamed;

import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

public final class EmojiInitCallback2 extends EmojiCompat.InitCallback {
    public final WeakReference textRef;

    public EmojiInitCallback2(EditText editText) {
        this.textRef = new WeakReference(editText);
    }

    @Override
    public final void onInitialized() {
        super.onInitialized();
        EmojiTextProcessor.processText((EditText)this.textRef.get(), 1);
    }
}
