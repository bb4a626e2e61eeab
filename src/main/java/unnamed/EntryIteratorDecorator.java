/*
 * Wraps a map-entry iterator so that each next() returns the entry inside a new ReadOnlyEntry,
 * while remove() always throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections4.iterators.AbstractIteratorDecorator;

public final class EntryIteratorDecorator extends AbstractIteratorDecorator {
    public EntryIteratorDecorator(Iterator iterator) {
        super(iterator);
    }

    @Override // java.util.Iterator
    public final Object next() {
        return new ReadOnlyEntry((Map.Entry) getIterator().next());
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
