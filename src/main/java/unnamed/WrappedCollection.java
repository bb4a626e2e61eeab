/*
 * Presents one of fifteen backing objects, kinds 0 to 14, through the Collection interface, in
 * most kinds as a view over a map's values. Each override switches on kind, casts backing to the
 * matching type and forwards to it. Kinds it does not list go to AbstractCollection's defaults,
 * which work through size() and iterator(). Kind 0 instead views an EntryMap's entries, and kind 4
 * views every permutation of an ImmutableList. Because kind is fixed at construction, backing must
 * be of the type that kind names, or the casts throw ClassCastException.
 */
package unnamed;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.math.IntMath;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.iterators.EmptyIterator;
import org.apache.commons.collections4.iterators.IteratorChain;
import org.apache.commons.collections4.map.AbstractHashedMap;
import org.apache.commons.collections4.map.Flat3Map;
import org.apache.commons.collections4.map.MultiValueMap;
import org.apache.commons.collections4.map.StaticBucketMap;
import org.apache.commons.collections4.trie.AbstractBitwiseTrie;

/** Collection view whose operations depend on {@code kind}, which selects the type of the backing object. */
public class WrappedCollection extends AbstractCollection {
    /**
     * Values outside 0 to 14 reach the default branches, and those of iterator() and size() cast
     * backing to OrderedMapAdapter, as kind 14 does.
     */
    public final byte kind;
    public final Object backing;

    /**
     * This is the only constructor that picks kind itself, and the only one that rejects a null
     * backing, via checkNotNull.
     */
    public WrappedCollection(MultimapAdapter multimap) {
        super();
        this.kind = 6;
        this.backing = (MultimapAdapter) Preconditions.checkNotNull(multimap);
    }

    public WrappedCollection(Object element, byte mode) {
        super();
        this.kind = mode;
        this.backing = element;
    }

    public WrappedCollection(byte mode, Object element, boolean flag) {
        super();
        this.kind = mode;
        this.backing = element;
    }

    @Override
    public void clear() {
        // Clearing through backing empties the underlying structure, not just this view. Kind 12
        // uses removeAllEntries, while kind 4 and any unlisted kind fall to
        // AbstractCollection.clear, which removes element by element through iterator().
        switch (kind) {
            case 5:
                ((LazyMapView) backing).clear();
                return;
            case 6:
                ((MultimapAdapter) backing).clear();
                return;
            case 8:
                ((com.google.common.cache.e) backing).clear();
                return;
            case 9:
                ((ArrayMapView) backing).clear();
                return;
            case 11:
                ((StaticBucketMap) backing).clear();
                return;
            case 7:
                ((Flat3Map) backing).clear();
                return;
            case 12:
                ((SortedMapView) backing).removeAllEntries();
                return;
            case 0:
                ((EntryMap) backing).clear();
                return;
            case 14:
                ((OrderedMapAdapter) backing).clear();
                return;
            case 10:
                ((MultiValueMap) backing).clear();
                return;
            case 13:
                ((DeferredMap) backing).clear();
                return;
            case 3:
                ((com.google.common.collect.i) backing).clear();
                return;
            case 1:
                ((ValueMap) backing).clear();
                return;
            case 2:
                ((org.apache.commons.collections4.trie.j) backing).clear();
                return;
            default:
                super.clear();
                return;
        }

    }

    @Override
    public boolean contains(Object o) {
        boolean found;
        // Most kinds test membership with the backing's containsValue, so an element is present if
        // any key maps to it.
        switch (kind) {
            case 7:
                return ((Flat3Map) backing).containsValue(o);
            case 9:
                return ((ArrayMapView) backing).containsValue(o);
            case 6:
                // The MultimapAdapter is cast on to EntryMap, so at runtime it must be one, and
                // the test is that map's containsValue.
                return ((EntryMap) (MultimapAdapter) backing).containsValue(o);
            case 8:
                return ((com.google.common.cache.e) backing).containsValue(o);
            case 12:
                return ((SortedMapView) backing).hasValue(o);
            case 0:
                found = false;
                // Kind 0 holds entries, so a non-entry argument gives false without a lookup, and
                // an entry matches only when its key and value are present together.
                if (o instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) o;
                    found = ((EntryMap) backing).containsEntry(entry.getKey(), entry.getValue());
                }

                return found;
            case 14:
                return ((OrderedMapAdapter) backing).containsValue(o);
            case 4:
                found = false;
                // With backing [1, 2, 3], the list [3, 1, 2] is contained, while [1, 2] or any
                // non-List is not.
                if (o instanceof List) {
                    List list = (List) o;
                    found = Collections2.isPermutation(((ImmutableList) backing), list);
                }

                return found;
            case 1:
                return ((ValueMap) backing).containsValue(o);
            case 2:
                return ((org.apache.commons.collections4.trie.j) backing).containsValue(o);
            case 3:
                return ((com.google.common.collect.i) backing).containsValue(o);
            default:
                // Unlisted kinds (5, 10, 11, 13) scan iterator() linearly.
                return super.contains(o);
        }

    }

    @Override
    public boolean isEmpty() {
        switch (this.kind) {
            case 8:
                return ((com.google.common.cache.e) backing).isEmpty();
            case 9:
                return ((ArrayMapView) backing).isEmpty();
            case 14:
                return ((OrderedMapAdapter) backing).isEmpty();
            // Even an empty list has one permutation, since 0! = 1, so this view is never empty,
            // which matches size().
            case 4:
                return false;
            default:
                return super.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 6:
                return new EntryValueIterator(((MultimapAdapter) backing).entries().iterator(), (byte) 1);
            case 5: {
                LazyMapView lazyMap = (LazyMapView) backing;
                // A non-null delegate has its values iterated directly; otherwise LazyMapIterator
                // walks the LazyMapView itself. Kind 13 follows the same pattern for DeferredMap.
                Map delegate = lazyMap.delegateOrNull();
                return delegate != null ? delegate.values().iterator() : new LazyMapIterator(lazyMap, (byte) 2);
            }
            case 7: {
                Flat3Map flatMap = (Flat3Map) backing;
                AbstractHashedMap delegate = flatMap.delegateMap;
                // Flat3Map keeps up to three entries in its own fields and moves to a hashed
                // delegate beyond that; with no delegate and no entries, the shared empty iterator
                // is returned.
                return delegate != null ? delegate.values().iterator()
                        : flatMap.size() == 0 ? EmptyIterator.emptyIterator() : new Flat3ValueIterator(flatMap, (byte) 2);
            }
            case 9:
                return new ArrayMapIterator((ArrayMapView) backing, (byte) 2);
            case 11:
                return new BucketIterator((StaticBucketMap) backing, (byte) 2);
            case 8:
                return new CacheValueIterator((com.google.common.cache.e) backing, (byte) 2);
            case 12:
                return new ValuesIterator((SortedMapView) backing);
            case 0:
                return ((EntryMap) backing).entryIterator();
            // Although it is placed before case 4, this branch is matched only when no case
            // applies. It serves kind 14 and any unlisted kind, iterating entrySet() entries
            // through MappedIterator.
            default:
                return new MappedIterator(((OrderedMapAdapter) backing).entrySet().iterator(), (byte) 1);
            case 4:
                return new PermutationIterator((ImmutableList) backing);
            case 10: {
                // One ValuesIterator per key is chained, so values come key by key and their count
                // matches totalSize(); an empty map yields an empty chain.
                IteratorChain entries = new IteratorChain();
                MultiValueMap multiValueMap = (MultiValueMap) backing;

                for (Object key : multiValueMap.keySet()) {
                    entries.addIterator(new ValuesIterator(multiValueMap, key));
                }

                return entries;
            }
            case 13: {
                DeferredMap deferredMap = (DeferredMap) backing;
                Map delegate = deferredMap.delegateOrNull();
                return delegate != null ? delegate.values().iterator() : new DeferredMapIterator(deferredMap, (byte) 2);
            }
            case 3:
                return ((com.google.common.collect.i) backing).d();
            case 1:
                return ((ValueMap) backing).valueIterator();
            case 2:
                return new TrieIterator((org.apache.commons.collections4.trie.j) backing, (byte) 2);
        }
    }


    @Override
    public boolean remove(Object o) {
        boolean removed;
        switch (kind) {
            // Entries rejected by entryPredicate are left alone even when their value equals o.
            // Only the first passing match is removed, so duplicate values need repeated calls.
            case 6: {
                MultimapAdapter multimap = (MultimapAdapter) backing;
                Predicate predicate = multimap.entryPredicate();
                Iterator entries = multimap.unfiltered().entries().iterator();

                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    if (predicate.apply(entry) && Objects.equal(entry.getValue(), o)) {
                        entries.remove();
                        return true;
                    }
                }

                return false;
            }
            case 14:
                try {
                    // AbstractCollection.remove reaches the iterator's remove only after finding a
                    // match, so the fallback runs only when o is present and that removal is
                    // unsupported.
                    removed = super.remove(o);
                } catch (UnsupportedOperationException e) {
                    OrderedMapAdapter map = (OrderedMapAdapter) backing;
                    Iterator entries = map.entrySet().iterator();

                    Map.Entry entry;
                    do {
                        if (!entries.hasNext()) {
                            return false;
                        }

                        entry = (Map.Entry) entries.next();
                    } while (!java.util.Objects.equals(o, entry.getValue()));

                    // Removing by key drops the whole mapping; with duplicate values, the first
                    // one in entrySet() order is the one removed.
                    map.remove(entry.getKey());
                    removed = true;
                }

                return removed;
            case 0:
                removed = false;
                if (o instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) o;
                    // Both key and value must match, so an entry whose key maps to a different
                    // value is not removed.
                    removed = ((EntryMap) backing).remove(entry.getKey(), entry.getValue());
                }

                return removed;
            case 2: {
                // For kind 2, this.iterator() returns a TrieIterator. The first value equal to o
                // by AbstractBitwiseTrie.compare is removed through that iterator, and false is
                // returned if none matches.
                Iterator values = this.iterator();

                do {
                    if (!((org.apache.commons.collections4.trie.h) values).hasNext()) {
                        return false;
                    }
                } while (!AbstractBitwiseTrie.compare(((TrieIterator) values).next(), o));

                ((org.apache.commons.collections4.trie.h) values).remove();
                return true;
            }
            default:
                return super.remove(o);
        }

    }

    @Override
    public boolean removeAll(Collection removals) {
        if (this.kind == 6) {
            MultimapAdapter multimap = (MultimapAdapter) backing;
            // Unlike remove, this deletes every passing entry whose value is in removals,
            // duplicates included, in one pass over the unfiltered entries. It returns true if
            // anything was removed.
            return Iterables.removeIf(multimap.unfiltered().entries(), Predicates.and(multimap.entryPredicate(), Predicates.compose(Predicates.in(removals), EntryFunctions.VALUE)));
        } else if (this.kind != 14) {
            return super.removeAll(removals);
        } else {
            boolean changed;
            try {
                // Calling getClass() throws NullPointerException for a null collection before the
                // map is touched.
                removals.getClass();
                changed = super.removeAll(removals);
            } catch (UnsupportedOperationException e) {
                // Keys are collected first and removed afterwards through keySet(), so the map is
                // not changed while its entrySet() is being iterated.
                HashSet keys = new HashSet();
                OrderedMapAdapter map = (OrderedMapAdapter) backing;
                Iterator entries = map.entrySet().iterator();

                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    if (removals.contains(entry.getValue())) {
                        keys.add(entry.getKey());
                    }
                }

                changed = map.keySet().removeAll(keys);
            }

            return changed;
        }
    }

    @Override
    public boolean retainAll(Collection retains) {
        if (this.kind == 6) {
            MultimapAdapter multimap = (MultimapAdapter) backing;
            // Entries that pass entryPredicate but whose value is not in retains are removed;
            // entries the predicate rejects are kept regardless.
            return Iterables.removeIf(multimap.unfiltered().entries(), Predicates.and(multimap.entryPredicate(), Predicates.compose(Predicates.not(Predicates.in(retains)), EntryFunctions.VALUE)));
        } else if (this.kind != 14) {
            return super.retainAll(retains);
        } else {
            boolean changed;
            try {
                retains.getClass();
                changed = super.retainAll(retains);
            } catch (UnsupportedOperationException e) {
                // Example: {a=1, b=2, c=1} with retains [1] collects keys {a, c}, then
                // keySet().retainAll removes b and returns true.
                HashSet keys = new HashSet();
                OrderedMapAdapter map = (OrderedMapAdapter) backing;
                Iterator entries = map.entrySet().iterator();

                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    if (retains.contains(entry.getValue())) {
                        keys.add(entry.getKey());
                    }
                }

                changed = map.keySet().retainAll(keys);
            }

            return changed;
        }
    }


    @Override
    public final int size() {
        switch (this.kind) {
            case 12:
                return ((SortedMapView) backing).count;
            case 9:
                return ((ArrayMapView) backing).size();
            case 10:
                // Counts values across all keys: {k1=[x, y], k2=[z]} gives 3.
                return ((MultiValueMap) backing).totalSize();
            case 8:
                return ((com.google.common.cache.e) backing).size();
            case 7:
                return ((Flat3Map) backing).size();
            case 6:
                return ((MultimapAdapter) backing).size();
            case 5:
                return ((LazyMapView) backing).size();
            case 4:
                // A three-element list gives 3! = 6. IntMath.factorial returns Integer.MAX_VALUE
                // once the result exceeds int range, which happens from 13 elements up.
                return IntMath.factorial(((ImmutableList) backing).size());
            case 11:
                return ((StaticBucketMap) backing).size();
            case 3:
                return ((com.google.common.collect.i) backing).size();
            case 13:
                return ((DeferredMap) backing).size();
            case 0:
                return ((EntryMap) backing).size();
            default:
                // The default, used for kind 14 and unlisted kinds, reports the size of the
                // adapter's delegate field.
                return ((OrderedMapAdapter) backing).delegate.size();
            case 1:
                return ((ValueMap) backing).size();
            case 2:
                return ((org.apache.commons.collections4.trie.j) backing).size();
        }
    }

    @Override
    public Object[] toArray() {
        Object[] array;
        switch (kind) {
            case 9:
                // Kinds 9 and 8 first copy this view into a list, through ArrayMapView.copyToList
                // here and the static j of the backing class below, and then convert that list.
                // Other kinds use AbstractCollection.toArray.
                array = ArrayMapView.copyToList(this).toArray();
                break;
            case 8:
                array = com.google.common.cache.e.j(this).toArray();
                break;
            default:
                array = super.toArray();
        }

        return array;
    }

    @Override
    public Object[] toArray(Object[] target) {
        Object[] array;
        switch (kind) {
            case 9:
                // Follows the same paths as toArray(), with List.toArray(target) filling target
                // when it is large enough and allocating a new array otherwise.
                array = ArrayMapView.copyToList(this).toArray(target);
                break;
            case 8:
                array = com.google.common.cache.e.j(this).toArray(target);
                break;
            default:
                array = super.toArray(target);
        }

        return array;
    }

    @Override
    public String toString() {
        String text;
        switch (kind) {
            case 4:
                String list = String.valueOf(((ImmutableList) backing));
                // The 14 is the 13 characters of "permutations(" plus the closing parenthesis, so
                // the first argument equals the result's length; backing [1, 2] gives
                // permutations([1, 2]).
                text = ProtoUtils.concatStrings(list.length() + 14, "permutations(", list, ")");
                break;
            default:
                text = super.toString();
        }

        return text;
    }
}
