/*
 * Serialized form of a range set that keeps only the list of ranges and rebuilds an
 * ImmutableRangeSet when it is read back.
 */
package unnamed;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableRangeSet;
import com.google.common.collect.Range;

import java.io.Serializable;

public final class RangeSetSerializer<C extends Comparable> implements Serializable {
    public final ImmutableList<Range<C>> ranges;

    public RangeSetSerializer(ImmutableList<Range<C>> immutableList) {
        this.ranges = immutableList;
    }

    /**
     * Java serialization returns this method's result in place of the proxy. An empty list gives
     * ImmutableRangeSet.of(), a list holding only Range.all() gives the static
     * ImmutableRangeSet.f, and any other list is wrapped as is.
     */
    public Object readResolve() {
        if (this.ranges.isEmpty()) {
            return ImmutableRangeSet.of();
        }
        if (this.ranges.equals(ImmutableList.of(Range.all()))) {
            return ImmutableRangeSet.f;
        }
        return new ImmutableRangeSet(this.ranges);
    }
}
