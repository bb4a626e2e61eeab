/*
 * Walks a char array from index 0 to its end as a Kotlin CharIterator.
 */
package unnamed;

import kotlin.collections.CharIterator;

public final class CharArrayIterator extends CharIterator {
    public final char[] chars;
    public int index;

    public CharArrayIterator(char[] charArray) {
        this.chars = charArray;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.chars.length;
    }

    @Override
    public final char nextChar() {
        try {
            char c = this.chars[this.index++];
            return c;
        }
        catch (ArrayIndexOutOfBoundsException exception) {
            // The index is stepped back after the failed read, so it stays at the array length.
            // The NUL return is only reached if the reporter call returns normally.
            --this.index;
            FailureReporter.noSuchElement(exception.getMessage());
            return '\0';
        }
    }
}
