/*
 * Iterator that passes each element of the wrapped iterator through transform, with the wrapper
 * chosen by mode.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class FilteredIterator extends BaseIterator {
    public final byte mode;
    public final Collection source;

    public FilteredIterator(Collection collection, Iterator iterator, byte mode) {
        super(iterator, (byte) 0);
        this.mode = mode;
        this.source = collection;
    }

    @Override
    public final Object transform(Object element) {
        // Modes 0 and 1 wrap map entries with this iterator as owner and differ only in the kind
        // passed on. Any other mode needs source to be a ForwardingContainer and each element to
        // be a Collection.
        switch (this.mode) {
            case 0:
                return new EntryWrapper(this, (Map.Entry) element, (byte) 1);
            case 1:
                return new EntryWrapper(this, (Map.Entry) element, (byte) 2);
            default:
                return CollectionHelper.wrap(((ForwardingContainer) this.source).delegate, (Collection) element);
        }
    }
}
