/*
 * Stores an immutable map from String keys to ordered value lists in two flat arrays. elements
 * holds one entry per key at the front and all values after the entries. The values of entry i lie
 * between offsets[i] and offsets[i+1], and offsets[0] is also the entry count. The two-map
 * constructor merges inputs whose keys are in ascending order in one pass. A key found in one
 * input has its range copied, and a key found in both has its two value ranges merged with a
 * shared comparator. Each entry's value is an EntryRange that points back into this map by index.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzabe;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MergedImmutableMap extends AbstractMap{
    public final Object[] elements;
    /**
     * Its length is the entry count plus one; the last element marks the end of the used part of
     * elements.
     */
    public final int[] offsets;
    public Integer cachedHashCode = null;
    public String cachedString = null;

    /**
     * @param left The left hand side of the merge.
     * @param right The right hand side of the merge.
     */
    public MergedImmutableMap(MergedImmutableMap left, MergedImmutableMap right) {
        int leftSize = left.size();
        // Entries occupy the front of the elements array, their values follow
        int elementIndex = right.size() + leftSize;
        // Upper bound for the new array: offsets[size] is each input's used length, and merged
        // keys or merged values only make the result shorter.
        int elementsLength = left.offsets[left.size()] + right.offsets[right.size()];
        int offsetsLength = elementIndex + 1;
        Object[] elements = new Object[elementsLength];
        int[] offsets = new int[offsetsLength];
        // Values are written after a slot for every input entry, the count if no key repeats, and
        // are moved down afterwards if keys did merge.
        offsets[0] = elementIndex;
        Map.Entry leftEntry = left.entryAt(0);
        Map.Entry rightEntry = right.entryAt(0);
        int rightIndex = 0;
        int leftIndex = 0;
        int numOffsets = 0;

        outer:
        while (leftEntry != null || rightEntry != null) {
            int nextOffset = numOffsets + 1;
            if (leftEntry != null) {
                if (rightEntry != null) {
                    // Keys are compared as Strings, so the single pass gives sorted output only if
                    // both inputs are sorted in ascending String order.
                    int compare = ((String) leftEntry.getKey()).compareTo((String) rightEntry.getKey());
                    if (compare == 0) {
                        rightIndex++;
                        leftIndex++;
                        String key = (String) leftEntry.getKey();
                        elements[numOffsets] = new AbstractMap.SimpleImmutableEntry<>(key, new EntryRange(this, numOffsets));
                        EntryRange leftRange = (EntryRange) leftEntry.getValue();
                        EntryRange rightRange = (EntryRange) rightEntry.getValue();
                        int m = 0;
                        int n = 0;
                        // Merge both sorted value ranges, keeping one copy of equal values
                        while (true) {
                            int leftEnd = leftRange.end();
                            MergedImmutableMap leftMap = leftRange.map;
                            // Both ranges are used up: record where this key's values end and
                            // advance both inputs.
                            if (m >= leftEnd - leftRange.start() && n >= rightRange.end() - rightRange.start()) {
                                offsets[nextOffset] = elementIndex;
                                leftEntry = left.entryAt(leftIndex);
                                rightEntry = right.entryAt(rightIndex);
                                numOffsets = nextOffset;
                                continue outer;
                            }
                            int order;
                            // Once one range is used up the other is drained (order 1 takes from
                            // right, -1 from left); the comparator runs only while both ranges
                            // still hold values.
                            if (m == leftRange.end() - leftRange.start()) {
                                order = 1;
                            } else if (n == rightRange.end() - rightRange.start()) {
                                order = -1;
                            } else {
                                order = 0;
                            }
                            if (order == 0) {
                                ComparatorKind comparator = zzabe.b;
                                Object leftValue = leftMap.elements[leftRange.start() + m];
                                Object rightValue = rightRange.map.elements[rightRange.start() + n];
                                order = comparator.compare(leftValue, rightValue);
                            }
                            Object obj;
                            // Equal values keep the right map's copy and skip the left one, so a
                            // shared value appears once; if the comparator orders numbers by size,
                            // left [1,3] and right [2,3] give 1, 2, 3.
                            if (order < 0) {
                                obj = leftMap.elements[leftRange.start() + m];
                                m++;
                            } else {
                                obj = rightRange.map.elements[rightRange.start() + n];
                                n++;
                                if (order == 0) {
                                    m++;
                                }
                            }
                            elements[elementIndex] = obj;
                            elementIndex++;
                        }
                    }
                    // compare is nonzero here, so the smaller key's entry is copied whole and only
                    // that side advances.
                    if (compare >= 0) {
                        rightIndex++;
                        elementIndex = appendEntry(rightEntry, numOffsets, elementIndex, elements, offsets);
                        rightEntry = right.entryAt(rightIndex);
                    } else {
                        leftIndex++;
                        elementIndex = appendEntry(leftEntry, numOffsets, elementIndex, elements, offsets);
                        leftEntry = left.entryAt(leftIndex);
                    }
                } else {
                    leftIndex++;
                    elementIndex = appendEntry(leftEntry, numOffsets, elementIndex, elements, offsets);
                    leftEntry = left.entryAt(leftIndex);
                }
            } else {
                rightIndex++;
                elementIndex = appendEntry(rightEntry, numOffsets, elementIndex, elements, offsets);
                rightEntry = right.entryAt(rightIndex);
            }
            numOffsets = nextOffset;
        }
        // Close the gap left by merged keys between the entries and their values
        int valuesStart = offsets[0];
        // gap is the number of merged keys. Example: left {a:[1,3], c:[5]} and right {a:[2,3],
        // b:[4]} reserve 4 entry slots in 10 elements, the result has 3 keys, so gap is 1 and
        // offsets go from [4,7,8,9] to [3,6,7,8].
        int gap = valuesStart - numOffsets;
        if (gap != 0) {
            for (int i = 0; i <= numOffsets; i++) {
                offsets[i] -= gap;
            }
            int usedLength = offsets[numOffsets];
            int valueCount = usedLength - numOffsets;
            Object[] compacted;
            // In that example usedLength is 8 and shouldTrim(10, 8) is false because 10 is not
            // above 16, so the same array is reused and slots from 8 on lie outside every range.
            if (shouldTrim(elementsLength, usedLength)) {
                compacted = new Object[usedLength];
                // Only the entries are copied here; the next arraycopy moves the values in both
                // cases.
                System.arraycopy(elements, 0, compacted, 0, numOffsets);
            } else {
                compacted = elements;
            }
            // System.arraycopy copies correctly when source and destination overlap, which happens
            // when the array is reused.
            System.arraycopy(elements, valuesStart, compacted, numOffsets, valueCount);
            elements = compacted;
        }
        this.elements = elements;
        int usedOffsets = offsets[0] + 1;
        // After the shift offsets[0] is the real entry count, so the used length is that count
        // plus one.
        this.offsets = shouldTrim(offsetsLength, usedOffsets) ? Arrays.copyOf(offsets, usedOffsets) : offsets;
    }

    /**
     * Copies one input entry's values to elementIndex, stores a new entry at entryIndex that
     * points into this map, writes the range end to offsets[entryIndex + 1] and returns it as the
     * next write position. The start, offsets[entryIndex], must already have been set by the step
     * before.
     */
    public final int appendEntry(Map.Entry entry, int entryIndex, int elementIndex, Object[] elements, int[] offsets){
        EntryRange range = (EntryRange) entry.getValue();
        int length = range.end() - range.start();
        System.arraycopy(range.map.elements, range.start(), elements, elementIndex, length);
        elements[entryIndex] = new AbstractMap.SimpleImmutableEntry<>((String) entry.getKey(), new EntryRange(this, entryIndex));
        int end = elementIndex + length;
        offsets[entryIndex + 1] = end;
        return end;
    }

    public static final ComparatorKind EMPTY_FACTORY = new ComparatorKind((byte) 29);

    public final Map.Entry entryAt(final int i) {
        // Any index at or past the entry count gives null, which the merge loop treats as the end
        // of that input.
        return i < this.offsets[0] ? (Map.Entry) this.elements[i] : null;
    }

    public static boolean shouldTrim(int arrayLength, int readLength) {
        // Trims only arrays longer than 16 whose used part is under 90%: length 20 with 17 used is
        // trimmed (180 > 170), with 18 used it is kept (180 is not above 180).
        return arrayLength > 16 && arrayLength * 9 > readLength * 10;
    }

    /**
     * With the empty list neither iterator yields anything, so the map has no entries and offsets
     * is {0}, which makes entryAt return null for every index.
     */
    public MergedImmutableMap() {
        List entries = Collections.EMPTY_LIST;
        Iterator iterator = entries.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            ThrowHelper.fail();
            throw null;
        }
        int entriesLength = entries.size();
        Object[] elements = new Object[entriesLength];
        Iterator iterator2 = entries.iterator();
        if (iterator2.hasNext()) {
            iterator2.next();
            ThrowHelper.fail();
            throw null;
        }
        int[] offsets = {0};
        this.elements = MergedImmutableMap.shouldTrim(entriesLength, 0) ? Arrays.copyOf(elements, 0) : elements;
        this.offsets = offsets;
    }

    @Override
    public final Set entrySet(){
        // Returns the same view object each time; it is built with index -1 rather than an entry
        // index.
        return this.entrySetView;
    }
    public final EntryRange entrySetView = new EntryRange(this, -1);

    @Override
    public final int hashCode(){
        // AbstractMap's hash walks every entry, so it is computed on the first call and the stored
        // value is returned afterwards.
        Integer hashCode = this.cachedHashCode;
        if(hashCode == null){
            hashCode = super.hashCode();
            this.cachedHashCode = hashCode;
        }
        return hashCode;
    }

    @Override
    public final String toString(){
        String string = this.cachedString;
        if(string == null){
            string = super.toString();
            this.cachedString = string;
        }
        return string;
    }
}
