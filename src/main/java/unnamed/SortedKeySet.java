/*
 * A SortedSet view of the keys of a SortedMap that belongs to a MultiValueMap. Ordering queries go
 * straight to the map. Each range view wraps the matching submap in a new SortedKeySet with the
 * same owner, so it reflects changes to the map.
 */
package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

public class SortedKeySet extends KeySetView implements SortedSet {
    public final MultiValueMap owner;

    public SortedKeySet(MultiValueMap owner, SortedMap sortedMap) {
        super(owner, sortedMap);
        this.owner = owner;
    }

    /**
     * Null when the map uses the keys' natural ordering.
     */
    public final Comparator comparator() {
        return getMap().comparator();
    }

    public final Object first() {
        // Throws NoSuchElementException on an empty map, as does last().
        return getMap().firstKey();
    }

    public SortedSet headSet(Object obj) {
        return new SortedKeySet(this.owner, getMap().headMap(obj));
    }

    public final Object last() {
        return getMap().lastKey();
    }

    public SortedSet subSet(Object obj, Object obj2) {
        return new SortedKeySet(this.owner, getMap().subMap(obj, obj2));
    }

    public SortedSet tailSet(Object obj) {
        return new SortedKeySet(this.owner, getMap().tailMap(obj));
    }

    /**
     * The cast holds only because every constructor call passes a SortedMap.
     */
    public SortedMap getMap() {
        return (SortedMap) map;
    }
}
