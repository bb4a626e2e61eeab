package unnamed;

import androidx.emoji2.text.TypefaceEmojiRasterizer;

// Receives emoji found in a char sequence and yields a result
public interface EmojiMatchCallback {

    /**
     * start and end bound the matched emoji within sequence.
     */
    boolean matches(CharSequence sequence, int start, int end, TypefaceEmojiRasterizer emo);

    Object getResult();
}
