/*
 * Treats the full range of long values as a discrete domain, with steps, distances and neighbours
 * that detect wrap-around instead of returning a wrapped result. One shared INSTANCE is used, and
 * readResolve maps deserialized copies back to it.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.DiscreteDomain;

import java.io.Serializable;

public final class LongDiscreteDomain extends DiscreteDomain<Long> implements Serializable {

    public static final LongDiscreteDomain INSTANCE = new LongDiscreteDomain(true);
    private static final long serialVersionUID = 0L;

    private Object readResolve() {
        return LongDiscreteDomain.INSTANCE;
    }

    @Override
    public Long offset(final Long value, final long n) {
        LongChecks.checkNonNegative(n);
        final long result = value + n;
        // With a non-negative step, a negative sum means a wrap past Long.MAX_VALUE unless the
        // start was already negative. For example, MAX_VALUE + 1 wraps to MIN_VALUE, the start is
        // non-negative, so the check fails with "overflow".
        if (result < 0) {
            Preconditions.checkArgument(value < 0, "overflow");
        }
        return Long.valueOf(result);
    }

    @Override
    public long distance(final Long start, final Long end) {
        long diff = end - start;
        // Clamps a wrapped difference. For example, MAX_VALUE - (-1) wraps to a negative number
        // even though end > start, so MAX_VALUE is returned.
        if (end > start && diff < 0) {
            return Long.MAX_VALUE; // overflow
        }
        if (end < start && diff > 0) {
            return Long.MIN_VALUE; // underflow
        }
        return diff;
    }

    @Override
    public Long maxValue() {
        return Long.MAX_VALUE;
    }

    @Override
    public Long minValue() {
        return Long.MIN_VALUE;
    }

    @Override
    public Long next(final Long value) {
        long l = value.longValue();
        // Returns null at the top edge, where no larger long exists; previous does the same at
        // MIN_VALUE.
        return (l == Long.MAX_VALUE) ? null : l+1;
    }

    @Override
    public Long previous(final Long value) {
        long l = value.longValue();
        return (l == Long.MIN_VALUE) ? null : l-1;
    }

    @Override
    public String toString() {
        return "DiscreteDomain.longs()";
    }

    public LongDiscreteDomain(final boolean ignore) {
        super(ignore);
    }
}
