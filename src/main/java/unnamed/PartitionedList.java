/*
 * Gives two equivalent ways of computing the chunking, chosen by mode: mode 0 uses floating-point
 * ceil and builds its own index error messages, while any other mode uses Guava's IntMath and
 * Preconditions. Each chunk is taken from source.subList on demand and nothing is cached, so size
 * and chunks follow the source's current size.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.math.IntMath;

import java.math.RoundingMode;
import java.util.AbstractList;
import java.util.List;

/**
 * Read-only view of the source list split into consecutive sublists of chunkSize elements.
 */
public class PartitionedList extends AbstractList {
    public final List source;
    public final int chunkSize;
    /**
     * 0 selects the hand-written arithmetic and checks; any other value selects the Guava calls.
     */
    public final byte mode;

    /**
     * chunkSize must be positive: with 0, mode 0 gives (int) Infinity = Integer.MAX_VALUE chunks,
     * or 0 chunks when the source is empty (NaN), while other modes throw ArithmeticException.
     */
    public PartitionedList(List source, int chunkSize, byte mode) {
        this.mode = mode;
        this.source = source;
        this.chunkSize = chunkSize;
    }

    @Override
    public final Object get(int i) {
        switch (mode) {
            case 0: {
                int size = size();
                List list = null;
                // Negative and too-large indexes go to IndexChecks.fail with different messages,
                // and list stays null on those paths.
                if (i >= 0) {
                    if (i < size) {
                        // For 10 elements and chunkSize 3, index 3 starts at 9 and the end is
                        // capped at 10, so the last chunk holds one element.
                        int i2 = i * chunkSize;
                        list = source.subList(i2, Math.min(chunkSize + i2, source.size()));
                    } else {
                        IndexChecks.fail(IntPairText.join(i, "Index ", " must be less than size ", size));
                    }
                } else {
                    IndexChecks.fail(IntText.join("Index ", i, " must not be negative"));
                }
                return list;
            }
            default:
                // Throws IndexOutOfBoundsException for i < 0 or i ≥ size().
                Preconditions.checkElementIndex(i, size());
                int i2 = i * chunkSize;
                return source.subList(i2, Math.min(chunkSize + i2, source.size()));
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (mode) {
            default:
                return source.isEmpty();
        }
    }

    @Override
    public final int size() {
        switch (mode) {
            case 0:
                // Divides as doubles before rounding up: 10 / 3 = 3.33… gives 4.
                return (int) Math.ceil((double) source.size() / chunkSize);
            default:
                // Exact integer division rounded up, so 10 elements with chunkSize 3 also give 4,
                // with no floating-point step.
                return IntMath.divide(source.size(), chunkSize, RoundingMode.CEILING);
        }
    }
}
