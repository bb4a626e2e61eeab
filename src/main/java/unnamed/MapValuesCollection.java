/*
 * A live view of a map's values. Size, emptiness, containment and clear go straight to the backing
 * map, and iteration walks the entry set through a transforming iterator. Each removal method
 * first tries the inherited approach. Only if that throws UnsupportedOperationException does it
 * fall back to finding matching entries and deleting them by key.
 */
package unnamed;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

public class MapValuesCollection extends AbstractCollection {
    public final Map backingMap;

    public MapValuesCollection(Map backingMap) {
        this.backingMap = Preconditions.checkNotNull(backingMap);
    }

    @Override
    public void clear() {
        backingMap.clear();
    }

    @Override
    public boolean contains(@CheckForNull Object value) {
        return backingMap.containsValue(value);
    }

    @Override
    public boolean isEmpty() {
        return backingMap.isEmpty();
    }

    @Override
    public Iterator<Object> iterator() {
        Iterator iterator = backingMap.entrySet().iterator();
        return new EntryTransformingIterator(iterator, (byte)1);
    }

    @Override
    public boolean remove(@CheckForNull Object value) {
        try {
            return super.remove(value);
        } catch (UnsupportedOperationException e) {
            // The fallback removes only the first entry whose value equals the argument, with null
            // matching null. It returns false if no entry matches.
            for (Map.Entry entry : (Set<Map.Entry>) backingMap.entrySet()) {
                if (Objects.equal(value, entry.getValue())) {
                    backingMap.remove(entry.getKey());
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        try {
            return super.removeAll(Preconditions.checkNotNull(collection));
        } catch (UnsupportedOperationException e) {
            // Keys are gathered first and removed afterwards, because removing from the map while
            // its entry set is being iterated is not allowed.
            Set set = Sets.newHashSet();
            for (Map.Entry entry : (Set<Map.Entry>) backingMap.entrySet()) {
                if (collection.contains(entry.getValue())) {
                    set.add(entry.getKey());
                }
            }
            // Every entry whose value is in the collection goes, so duplicate values are all
            // dropped. The result is true if any key was removed.
            return backingMap.keySet().removeAll(set);
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        try {
            return super.retainAll(Preconditions.checkNotNull(collection));
        } catch (UnsupportedOperationException e) {
            // Collects the keys to keep; retainAll on the key set removes everything else. For
            // example, with a→1, b→2, c→1 and a collection of {1}, a and c stay and b is removed.
            Set retained = Sets.newHashSet();
            for (Map.Entry entry : (Set<Map.Entry>) backingMap.entrySet()) {
                if (collection.contains(entry.getValue())) {
                    retained.add(entry.getKey());
                }
            }
            return backingMap.keySet().retainAll(retained);
        }
    }

    @Override
    public int size() {
        return backingMap.size();
    }
}
