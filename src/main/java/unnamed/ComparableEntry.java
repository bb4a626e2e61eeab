package unnamed;

import java.util.Map;

/**
 * A key-value pair entry that is ordered by its key.
 */
public final class ComparableEntry implements java.util.Map.Entry, java.lang.Comparable
{

    /** The collection source that contains this entry. */
    public final CollectionSource source;

    /** The key for this element. */
    public final Comparable key;

    /** The current value for this element. */
    public Object value;



    /**
     * Creates an entry.
     *
     * @param source The source that the entry is a part of.
     * @param key   The key the entry is mapped to.
     * @param value The value mapped at the key.
     */
    public ComparableEntry(CollectionSource source, Comparable key, Object value) {
        this.source = source;
        this.key = key;
        this.value = value;
    }



    // Comparable Interface

    public int compareTo(Object object) {
        // Orders by key only, so two entries can compare as 0 yet be unequal; a null key or a
        // non-ComparableEntry argument throws.
        Comparable b = ((ComparableEntry)object).key;
        return key.compareTo(b);
    }


    // Map.Entry Interface

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;

        // Follows the Map.Entry contract, so it can equal entries of other map types; hashCode
        // matches it.
        if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry)object;

            Object thisKey = key;
            Object entryKey = entry.getKey();

            if ((thisKey == null ? entryKey == null : thisKey.equals(entryKey)) == false) return false;

            Object thisValue = value;
            Object entryValue = entry.getValue();

            return (thisValue == null ? entryValue == null : thisValue.equals(entryValue));
        }

        return false;
    }

    public Object getKey() {
        return this.key;
    }

    public Object getValue() {
        return this.value;
    }

    @Override
    public int hashCode() {
        return (this.key == null ? 0 : this.key.hashCode()) ^ (this.value == null ? 0 : this.value.hashCode());
    }

    public Object setValue(Object value) {
        // Checked before the assignment, so if checkMutable throws the value stays unchanged.
        source.checkMutable();
        Object old = this.value;
        this.value = value;

        return old;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }

}
