/*
 * Exposes an enum's constants as a read-only list backed by the given array, with membership and
 * index lookups done by ordinal rather than by scanning. Serialization writes an
 * EnumEntriesSerializationProxy in place of this object.
 */
package unnamed;

import java.io.Serializable;

import kotlin.collections.AbstractList;
import kotlin.collections.ArraysKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesSerializationProxy;

/**
 * Implementation of {@link EnumEntries} interface
 */
public final class EnumEntriesList<T extends Enum<T>> extends AbstractList<T> implements EnumEntries<T>, Serializable {
    public final T[] entries;

    public EnumEntriesList(T[] entries) {
        this.entries = entries;
    }

    private final Object writeReplace() {
        return new EnumEntriesSerializationProxy<>(this.entries);
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        } else {
            Enum it = (Enum) element;
            // Reads the array slot at the element's ordinal and compares identity; a constant of
            // another enum, or an ordinal past the end, fails because getOrNull gives null or a
            // different object.
            return ArraysKt.getOrNull(this.entries, it.ordinal()) == it;
        }
    }

    @Override
    public final T get(int index) {
        AbstractList.Companion.checkElementIndex$kotlin_stdlib(index, this.getSize());
        return this.entries[index];
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        } else {
            Enum it = (Enum) element;
            int ordinal = it.ordinal();
            // With entries A, B, C, indexOf(C) returns 2, while a foreign constant with ordinal 5
            // returns -1.
            return ArraysKt.getOrNull(this.entries, ordinal) == it ? ordinal : -1;
        }
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        } else {
            // Same result as indexOf, since each constant is found only at its ordinal.
            return this.indexOf((Enum) element);
        }
    }
}
