package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Shorts;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * A {@link java.util.List} implementation backed by a view on a slice of a {@code short} array.
 * Mutating the list changes the underlying array.  The list is fixed-size.
 */
public final class ShortArrayView extends AbstractList<Short> implements RandomAccess, Serializable
{

    /** Standard serial version UID. */
    private static final long serialVersionUID = 0L;

    /** The array backing the view. */
    public final short array[];

    /** The starting index within the array, inclusive. */
    public final int start;

    /** The ending index within the array, exclusive. */
    public final int end;


    /**
     * Creates the view from a slice of the given array.
     *
     * @param array The array backing the view.
     *              The view holds a reference to the array rather than creating a copy.
     *              The array can be modified later thereby changing the view.
     * @param start The starting index, from zero.  The index is inclusive.
     * @param end   The ending index.  The index is exclusive.
     */
    public ShortArrayView(short[] array, int start, int end) {
        // No bounds are checked here; callers must keep 0 <= start < end <= array.length, since
        // isEmpty() and toString() assume at least one element.
        this.array = array;
        this.start = start;
        this.end = end;
    }


    // Query Operations

    @Override
    public boolean contains(Object object) {
        // Only Short arguments can match; null and other boxed numbers such as Integer return
        // false.
        if (object instanceof Short) {
            short b = (Short) object;

            int index = -1;

            for (int i = start; i < end; ++i) {
                if (array[i] == b) {
                    index = i;
                    break;
                }
            }

            return index != -1;
        }

        return false;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) { return true; }

        // Fast path compares primitive shorts directly, avoiding the boxing that get(i) would
        // cause.
        if (object instanceof ShortArrayView) {
            ShortArrayView view = (ShortArrayView) object;

            // Check element length.
            int length = size();
            if (view.size() != length) { return false; }

            // Compare elements.
            for (int i = 0; i < length; ++i) {
                if (array[start + i] != view.array[view.start + i]) { return false; }
            }

            return true;
        }

        return super.equals(object);  // Calls get(i) indirectly.
    }

    @Override
    public Short get(int index) {
        Preconditions.checkElementIndex(index, size());

        return array[start + index];
    }

    @Override
    public int hashCode() {
        // Same formula as List.hashCode, so a view hashes like any equal list of Shorts.
        int hash = 1;

        for (int i = start; i < end; ++i) {
            hash = 31 * hash + Shorts.hashCode(array[i]);
        }

        return hash;
    }

    @Override
    public int indexOf(Object object) {
        if (object instanceof Short) {
            short b = (Short) object;

            // Find the first index.
            int index = -1;

            // Results are relative to the view: with start 3, a match at array index 5 yields 2.
            for (int i = start; i < end; ++i) {
                if (array[i] == b) {
                    index = i;
                    break;
                }
            }

            // Check for a match.
            return (index >= 0) ? index - start : -1;
        }

        return -1;
    }

    @Override
    public boolean isEmpty() {

        // Array with empty start and end should never be created.
        return false;
    }

    @Override
    public int lastIndexOf(Object object) {
        if (object instanceof Short) {
            short b = (Short) object;

            // Find the last index.
            int index = -1;

            // Scans backwards so the first hit is the last occurrence.
            for (int i = end - 1; i >= start; --i) {
                if (array[i] == b) {
                    index = i;
                    break;
                }
            }

            // Check for a match.
            return (index >= 0) ? index - start : -1;
        }

        return -1;
    }


    // Modification Operations

    @Override
    public Short set(int index, Short element) {
        Preconditions.checkElementIndex(index, size());

        int absoluteIndex = start + index;
        short old = array[absoluteIndex];
        // checkNotNull runs before unboxing, so a null element throws NullPointerException and
        // leaves the array unchanged.
        array[absoluteIndex] = Preconditions.checkNotNull(element);

        return old;
    }


    // Views

    @Override
    public int size() {
        return end - start;
    }

    @Override
    public List<Short> subList(int fromIndex, int toIndex) {
        // fromIndex == toIndex == size() is allowed and yields the empty list below.
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());

        // An empty range yields the shared empty list, so no empty view is ever created.
        if (fromIndex == toIndex) {
            return Collections.emptyList();
        }

        // Offsets are relative to this view: with start 4, subList(1, 3) covers array indices 5
        // and 6.
        return new ShortArrayView(array, start + fromIndex, start + toIndex);
    }


    /**
     * {@inheritDoc}
     *
     * This implementation is based on the superclass, except it builds the string directly.
     */
    public String toString() {
        // Capacity guesses six chars per element; the builder grows if the output is longer.
        StringBuilder builder = new StringBuilder(6 * size());
        builder.append('[');

        // Reads the first element without a check, so this relies on the view never being empty.
        builder.append(array[start]);
        for (int i = start + 1; i < end; ++i) {
            builder.append(", ").append(array[i]);
        }

        return builder.append(']').toString();
    }

}
