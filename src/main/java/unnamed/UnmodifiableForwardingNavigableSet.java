/*
 * Forwards to a NavigableSet through Guava's forwarding base but refuses add and addAll. Each
 * descending or range view is wrapped again, so the refusal carries over to it. Single-argument
 * range views become the sorted-set counterpart, and views with boolean overloads become this
 * class.
 */
package unnamed;

import com.google.common.collect.ForwardingNavigableSet;

import java.util.Collection;
import java.util.NavigableSet;
import java.util.SortedSet;

public final class UnmodifiableForwardingNavigableSet extends ForwardingNavigableSet {
    public final NavigableSet delegateSet;

    public UnmodifiableForwardingNavigableSet(NavigableSet delegateSet) {
        this.delegateSet = delegateSet;
    }

    @Override
    public final NavigableSet delegate() {
        return delegateSet;
    }

    @Override
    public final boolean add(Object obj) {
        // Insertion is refused whatever the element, and addAll refuses it in the same way.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final NavigableSet descendingSet() {
        // Without this wrapping, add on the descending view would reach the delegate.
        NavigableSet descendingSet = super.descendingSet();
        return new UnmodifiableForwardingNavigableSet(descendingSet);
    }

    @Override
    public final SortedSet headSet(Object obj) {
        // The one-argument headSet, subSet and tailSet return SortedSet, so they get the
        // sorted-set wrapper. The boolean overloads keep NavigableSet and reuse this class.
        SortedSet headSet = super.headSet(obj);
        return new UnmodifiableForwardingSortedSet(headSet);
    }

    @Override
    public final NavigableSet headSet(Object obj, boolean z) {
        NavigableSet headSet = super.headSet(obj, z);
        return new UnmodifiableForwardingNavigableSet(headSet);
    }

    @Override
    public final SortedSet subSet(Object obj, Object obj2) {
        SortedSet subSet = super.subSet(obj, obj2);
        return new UnmodifiableForwardingSortedSet(subSet);
    }

    @Override
    public final NavigableSet subSet(Object obj, boolean z, Object obj2, boolean z2) {
        NavigableSet subSet = super.subSet(obj, z, obj2, z2);
        return new UnmodifiableForwardingNavigableSet(subSet);
    }

    @Override
    public final SortedSet tailSet(Object obj) {
        SortedSet tailSet = super.tailSet(obj);
        return new UnmodifiableForwardingSortedSet(tailSet);
    }

    @Override
    public final NavigableSet tailSet(Object obj, boolean z) {
        NavigableSet tailSet = super.tailSet(obj, z);
        return new UnmodifiableForwardingNavigableSet(tailSet);
    }
}
