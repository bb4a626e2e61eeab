/*
 * A fixed-size bit set stored in an AtomicLongArray, 64 bits per word, that several threads can
 * update without locks. The writers orWord and trySet use compare-and-set retry loops and only
 * ever set bits, never clear them. After a successful write they report the change to a counter
 * taken from l41.a.get(): the data constructor passes the popcount of its input, and orWord passes
 * the number of bits it added. equals and hashCode compare plain copies of the words.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.math.LongMath;
import com.google.common.primitives.Ints;

import java.math.RoundingMode;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLongArray;

public final class AtomicBitSet {
    /**
     * Word i holds bits 64*i through 64*i+63, and bit b sits at position b mod 64 of its word.
     */
    public final AtomicLongArray words;
    public final g41 counter;

    public AtomicBitSet(long[] data) {
        boolean nonEmpty;
        if (data.length > 0) {
            nonEmpty = true;
        } else {
            nonEmpty = false;
        }

        // An empty array is rejected with IllegalArgumentException before any field is set.
        Preconditions.checkArgument(nonEmpty, "data length is zero!");
        this.words = new AtomicLongArray(data);
        this.counter = (g41) l41.a.get();
        // Counts the ones already in the input, so {0b1011, 1L} passes 4 to the counter.
        long bitCount = 0L;
        int length = data.length;

        for(int i = 0; i < length; ++i) {
            long word = data[i];
            bitCount += (long)Long.bitCount(word);
        }

        this.counter.add(bitCount);
    }

    /**
     * Reads each element separately, so while writers run the copy is not one atomic snapshot of
     * the whole array.
     */
    public static long[] toLongArray(AtomicLongArray array) {
        int length = array.length();
        long[] result = new long[length];

        for(int i = 0; i < length; ++i) {
            result[i] = array.get(i);
        }

        return result;
    }

    /**
     * Capacity is always a whole number of words, for example 3 words give 192 bits.
     */
    public final long bitSize() {
        return (long)this.words.length() * 64L;
    }

    public final boolean get(long bitIndex) {
        // For bitIndex 70 this reads word 70>>>6 = 1 and shifts by 6, because Java uses only the
        // low six bits of a long shift distance.
        return (this.words.get((int)(bitIndex >>> 6)) & 1L << (int)bitIndex) != 0L;
    }

    /**
     * The mask may carry several bits. If none of them are new, the method returns early and the
     * counter is untouched. A failed compare-and-set means another thread changed the word, so it
     * re-reads and retries.
     */
    public final void orWord(int wordIndex, long mask) {
        long oldWord;
        long newWord;
        AtomicLongArray words;
        do {
            words = this.words;
            oldWord = words.get(wordIndex);

            newWord = oldWord | mask;
            if (oldWord == newWord) {
                return;
            }
        } while(!words.compareAndSet(wordIndex, oldWord, newWord));

        // The counter gets only the bits this call added: old 0b0101 with mask 0b0011 gives
        // 0b0111, so 3 - 2 = 1.
        int newBits = Long.bitCount(newWord);
        int oldBits = Long.bitCount(oldWord);
        this.counter.add((long)(newBits - oldBits));
    }

    public final boolean trySet(long bitIndex) {
        // A plain read first skips the compare-and-set loop when the bit is already set.
        if (!this.get(bitIndex)) {
            int wordIndex = (int)(bitIndex >>> 6);
            long mask = 1L << (int)bitIndex;

            long oldWord;
            long newWord;
            AtomicLongArray words;
            do {
                words = this.words;
                oldWord = words.get(wordIndex);
                newWord = mask | oldWord;
                // Another thread set the bit after the check, so this call reports that it set
                // nothing.
                if (oldWord == newWord) {
                    return false;
                }
            } while(!words.compareAndSet(wordIndex, oldWord, newWord));

            // Only the thread whose compare-and-set flipped the bit reaches this line, so each bit
            // yields true for at most one caller.
            this.counter.a();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean equals(Object other) {
        // Only word contents count. Two sets with different lengths or equal bits but different
        // counters compare accordingly by their words alone.
        if (other instanceof AtomicBitSet) {
            AtomicBitSet otherSet = (AtomicBitSet) other;
            return Arrays.equals(toLongArray(this.words), toLongArray(otherSet.words));
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(toLongArray(this.words));
    }

    public AtomicBitSet(long bits) {
        boolean positive;
        // Zero or negative sizes are rejected with the same message as an empty array.
        if (bits > 0L) {
            positive = true;
        } else {
            positive = false;
        }

        Preconditions.checkArgument(positive, "data length is zero!");
        // Rounds up to whole words, so 65 bits give 2 words. Ints.checkedCast throws if the word
        // count exceeds int range. Nothing is added to the counter because the new words are all
        // zero.
        this.words = new AtomicLongArray(Ints.checkedCast(LongMath.divide(bits, 64L, RoundingMode.CEILING)));
        this.counter = (g41) l41.a.get();
    }
}
