/*
 * Live view of unfiltered that shows only elements passing predicate. Reads scan the backing
 * collection on each call and writes go straight to it, so later changes on either side show up in
 * the other. Adds are rejected unless the element passes predicate, and removals only ever touch
 * elements that pass it.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public class FilteredCollection<E> extends AbstractCollection<E> {
    public final Collection<E> unfiltered;
    public final Predicate<? super E> predicate;

    public FilteredCollection(Collection<E> unfiltered, Predicate<? super E> predicate) {
        this.unfiltered = unfiltered;
        this.predicate = predicate;
    }

    @Override
    public final boolean add(E element) {
        // An element that fails predicate throws IllegalArgumentException and is not added.
        Preconditions.checkArgument(predicate.apply(element));
        return unfiltered.add(element);
    }

    @Override
    public final boolean addAll(Collection<? extends E> collection) {
        // Every element is checked before any is added, so a single failing element leaves the
        // backing collection unchanged.
        for (E element : collection) {
            Preconditions.checkArgument(predicate.apply(element));
        }
        return unfiltered.addAll(collection);
    }

    @Override
    public final void clear() {
        // Removes only matching elements; elements hidden by predicate stay in unfiltered.
        Iterables.removeIf(unfiltered, predicate);
    }

    @Override
    public final boolean contains(Object element) {
        // The predicate is applied only when Collections2.c returns true for the element and
        // unfiltered, and the unchecked cast relies on that order.
        if (Collections2.c(element, unfiltered)) {
            return predicate.apply((E) element);
        }
        return false;
    }

    @Override
    public final boolean containsAll(Collection<?> collection) {
        return Collections2.a(this, collection);
    }

    @Override
    public final boolean isEmpty() {
        // The view is empty when no backing element matches; the scan stops at the first match.
        return !Iterables.any(unfiltered, predicate);
    }

    @Override
    public final Iterator<E> iterator() {
        return Iterators.filter(unfiltered.iterator(), predicate);
    }

    @Override
    public final boolean remove(Object element) {
        // Removes nothing unless the element is visible in this view.
        return contains(element) && unfiltered.remove(element);
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        Iterator<E> it = unfiltered.iterator();
        boolean modified = false;
        while (it.hasNext()) {
            E element = it.next();
            // Only matching elements are candidates. For example, with unfiltered [1, 2, 3, 4] and
            // an even-number predicate, removeAll([3, 4]) removes 4 and leaves 3.
            if (predicate.apply(element) && collection.contains(element)) {
                it.remove();
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        Iterator<E> it = unfiltered.iterator();
        boolean modified = false;
        while (it.hasNext()) {
            E element = it.next();
            // Hidden elements survive even when they are absent from collection: retainAll([2]) on
            // the same example removes 4 but keeps 1 and 3.
            if (predicate.apply(element) && !collection.contains(element)) {
                it.remove();
                modified = true;
            }
        }
        return modified;
    }

    @Override
    public final int size() {
        // Counted by a full scan on each call, so size is linear in the backing collection.
        int count = 0;
        for (E element : unfiltered) {
            if (predicate.apply(element)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final Object[] toArray() {
        // Copies through the filtered iterator, so the array holds only matching elements.
        return Lists.newArrayList(iterator()).toArray();
    }

    @Override
    public final <T> T[] toArray(T[] tArr) {
        return (T[]) Lists.newArrayList(iterator()).toArray(tArr);
    }
}
