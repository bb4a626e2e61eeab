/*
 * Forwarding collection with two modes, set by the constructor used. Kind 0 is a live view of a
 * FilteredKeyMultimap's entries: the delegate is rebuilt on each call by filtering the unfiltered
 * multimap's entries with the key predicate, and removal writes through to that multimap. Kind 1
 * wraps a plain collection, routes iteration through KindIterator and builds arrays with the
 * standard helpers.
 */
package unnamed;

import com.google.common.collect.Collections2;
import com.google.common.collect.ForwardingCollection;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class FilteredEntryCollection extends ForwardingCollection<Object> {
  public final byte kind;
  public final Object source;

  public FilteredEntryCollection(FilteredKeyMultimap filtered) {
    kind = 0;
    source = filtered;
  }

  public FilteredEntryCollection(Collection collection) {
    kind = 1;
    source = collection;
  }

  @Override
  public final Collection delegate() {
    // Kind 0 returns a fresh filtered view on each call, so changes to the unfiltered multimap
    // show through; kind 1 returns the wrapped collection.
    switch (kind) {
      case 0:
        {
          return filteredEntries();
        }
    }
    return (Collection) source;
  }

  // Entries of the unfiltered multimap whose keys pass the key predicate.
  private final Collection filteredEntries() {
    Object source = this.source;
    {
      FilteredKeyMultimap filtered = (FilteredKeyMultimap) source;
      return Collections2.filter(filtered.unfilteredMultimap.entries(), filtered.keyPredicateFunction());
    }
  }

  @Override
  public Iterator iterator() {
    switch (kind) {
      case 1:
        {
          Iterator iterator = ((Collection) source).iterator();
          return new KindIterator(iterator, (byte) 3);
        }
    }
    return super.iterator();
  }

  @Override
  public boolean remove(Object o) {
    switch (kind) {
      case 0:
        {
          FilteredKeyMultimap filtered = (FilteredKeyMultimap) source;
          Multimap multimap = filtered.unfilteredMultimap;
          // Non-entries, missing keys and keys rejected by the predicate all return false, so an
          // entry outside the view is never removed from the multimap.
          if (o instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) o;
            if (multimap.containsKey(entry.getKey()) && filtered.keyPredicate.apply(entry.getKey())) {
              return multimap.remove(entry.getKey(), entry.getValue());
            }
          }
          return false;
        }
    }
    return super.remove(o);
  }

  @Override
  public Object[] toArray() {
    switch (kind) {
      case 1:
        {
          // standardToArray builds the array through this collection's own methods instead of the
          // wrapped collection's toArray.
          return standardToArray();
        }
    }
    return super.toArray();
  }

  @Override
  public Object[] toArray(Object[] os) {
    switch (kind) {
      case 1:
        {
          return standardToArray(os);
        }
    }
    return super.toArray(os);
  }
}
