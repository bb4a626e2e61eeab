/*
 * Presents a live view of a backing multimap restricted to the keys that pass a predicate. Every
 * view is built from a Guava filter over the matching view of the backing multimap, so reads
 * reflect later changes and writes go through to the backing store. Entries come from
 * createEntries and values from FilteredEntryCollection, both wrapping this object.
 * createEntryIterator is never meant to be reached.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multiset;
import com.google.common.collect.Multisets;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FilteredKeyMultimap extends EntryMap implements MultimapAdapter {

    public final Multimap unfilteredMultimap;
    public final Predicate keyPredicate;

    public FilteredKeyMultimap(Multimap unfilteredMultimap, Predicate keyPredicate) {
        super(0);
        // Both arguments are checked eagerly, so a null fails here rather than on the first query.
        this.unfilteredMultimap = Preconditions.checkNotNull(unfilteredMultimap);
        this.keyPredicate = Preconditions.checkNotNull(keyPredicate);
    }

    @Override
    public Multimap unfilteredMultimap() {
        return this.unfilteredMultimap;
    }

    @Override
    public final Map createAsMap() {
        return Maps.filterKeys(this.unfilteredMultimap.asMap(), this.keyPredicate);
    }

    @Override
    public Collection createValues() {
        return new FilteredEntryCollection(this);
    }

    @Override
    public final void clear() {
        // Clearing through the filtered key set removes only the matching keys from the backing
        // multimap; entries with rejected keys survive.
        this.keySet().clear();
    }

    @Override
    public final boolean containsKey(Object key) {
        // The backing lookup runs first, so the predicate is only applied to keys that are
        // actually present.
        return this.unfilteredMultimap.containsKey(key) && this.keyPredicate.apply(key);
    }

    @Override
    public final Predicate keyPredicateFunction() {
        // The result tests whatever MapAdapter.KEY returns for its input against the key
        // predicate, rather than testing the input itself.
        return Predicates.compose(this.keyPredicate, MapAdapter.KEY);
    }

    @Override
    public final Set createKeySet() {
        return Sets.filter(this.unfilteredMultimap.keySet(), this.keyPredicate);
    }

    @Override
    public final Iterator createEntryIterator() {
        // Entry iteration is served by the collection from createEntries, so reaching this means a
        // caller bypassed that path.
        throw new AssertionError("should never be called");
    }

    @Override
    public final Multiset createKeyMultiset() {
        return Multisets.filter(this.unfilteredMultimap.keys(), this.keyPredicate);
    }

    @Override
    public final Collection createEntries() {
        return new WrappedCollection(this);
    }

    @Override
    public Collection get(Object key) {
        // A rejected key gets an empty set or collection that refuses additions, matching whether
        // the backing multimap is a SetMultimap, in place of the backing collection.
        return (Collection) (this.keyPredicate.apply(key) ? this.unfilteredMultimap.get(key) : (this.unfilteredMultimap instanceof SetMultimap ? Sets.filter(Collections.emptySet(), Predicates.alwaysFalse()) : new FilteredCollection(Collections.emptyList(), Predicates.alwaysFalse())));
    }

    @Override
    public Collection removeAll(Object key) {
        // An absent or rejected key leaves the backing multimap untouched and returns an immutable
        // empty collection of the matching kind.
        return (Collection) (this.containsKey(key) ? this.unfilteredMultimap.removeAll(key) : (this.unfilteredMultimap instanceof SetMultimap ? Collections.emptySet() : Collections.emptyList()));
    }

    @Override
    public final int size() {
        // Counts values, not keys: with a→[1,2], b→[3] and a predicate that accepts only a, the
        // filtered asMap yields one collection of size 2, so size is 2.
        int size = 0;

        Collection collection;

        for (Iterator iterator = this.asMap().values().iterator(); iterator.hasNext(); size += collection.size()) {
            collection = (Collection) iterator.next();
        }

        return size;
    }

}
