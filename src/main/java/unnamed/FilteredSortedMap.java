/*
 * Gives a sorted view of a backing SortedMap that keeps only the entries passing a predicate,
 * building on FilteredMap. Ordering comes from the backing map's comparator. headMap, subMap and
 * tailMap first slice the backing map and then wrap the slice with the same predicate, so range
 * views stay filtered.
 */
package unnamed;

import com.google.common.base.Predicate;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

public final class FilteredSortedMap extends FilteredMap implements SortedMap {
  public FilteredSortedMap(Map unfiltered, Predicate entryPredicate) {
    super(unfiltered, entryPredicate);
  }

  @Override // java.util.SortedMap
  public final Comparator comparator() {
    return ((SortedMap) this.unfiltered).comparator();
  }

  @Override
  public final Set createEntrySet() {
    return new FilteredEntrySet(this);
  }

  @Override // java.util.SortedMap
  public final Object firstKey() {
    // This relies on FilteredMap's key set being a SortedSet, so its first element is the smallest
    // key that passes the predicate.
    return ((SortedSet) super.keySet()).iterator().next();
  }

  @Override // java.util.SortedMap
  public final SortedMap headMap(Object toKey) {
    return new FilteredSortedMap(((SortedMap) this.unfiltered).headMap(toKey), this.predicate);
  }

  @Override // java.util.Map, java.util.SortedMap
  public final Set keySet() {
    return (SortedSet) super.keySet();
  }

  @Override // java.util.SortedMap
  public final Object lastKey() {
    SortedMap sortedMap = (SortedMap) this.unfiltered;
    // Each retry takes headMap from the full backing map below the rejected key. For example, with
    // keys 1, 2, 3 where only 1 passes: it tries 3, then 2 from headMap(3), then 1 from
    // headMap(2). If no key passes, the map keeps shrinking until lastKey on the empty map throws
    // NoSuchElementException.
    while (true) {
      Object lastKey = sortedMap.lastKey();
      if (apply(lastKey, this.unfiltered.get(lastKey))) {
        return lastKey;
      }
      sortedMap = ((SortedMap) this.unfiltered).headMap(lastKey);
    }
  }

  @Override // java.util.SortedMap
  public final SortedMap subMap(Object fromKey, Object toKey) {
    return new FilteredSortedMap(((SortedMap) this.unfiltered).subMap(fromKey, toKey), this.predicate);
  }

  @Override // java.util.SortedMap
  public final SortedMap tailMap(Object fromKey) {
    return new FilteredSortedMap(((SortedMap) this.unfiltered).tailMap(fromKey), this.predicate);
  }
}
