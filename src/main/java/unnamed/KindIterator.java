/*
 * Read-only iterator over delegate, where kind selects what next returns. Kind 0 and any kind
 * above 2 wrap each map entry in an EntryWrapper tagged 0 or 1. Kind 1 passes elements through,
 * and kind 2 removes each element from delegate right after reading it. hasNext forwards to
 * delegate in every kind.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.UnmodifiableIterator;

import java.util.Iterator;
import java.util.Map;

public final class KindIterator<T> extends UnmodifiableIterator<T> {
    public final byte kind;
    public final Iterator delegate;

    public KindIterator(Iterator it, byte b) {
        this.kind = b;
        delegate = it;
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                return delegate.hasNext();
            case 1:
                return delegate.hasNext();
            case 2:
                return delegate.hasNext();
            default:
                return delegate.hasNext();
        }
    }

    @Override
    public final T next() {
        byte b = kind;
        Iterator iterator = delegate;
        switch (b) {
            case 0:
                Map.Entry entry = (Map.Entry) iterator.next();
                return (T) new EntryWrapper(entry, (byte) 0);
            case 1:
                return (T) iterator.next();
            case 2:
                Object next = iterator.next();
                // The consuming removal happens on delegate, which must support remove; this
                // iterator's own remove stays unsupported because it is an UnmodifiableIterator.
                iterator.remove();
                return (T) next;
            default:
                Map.Entry entry2 = (Map.Entry) iterator.next();
                // A null entry fails here with NullPointerException before it is wrapped.
                Preconditions.checkNotNull(entry2);
                return (T) new EntryWrapper(entry2, (byte) 1);
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 2:
                return "Iterators.consumingIterator(...)";
            default:
                return super.toString();
        }
    }
}
