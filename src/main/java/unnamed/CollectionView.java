/*
 * Builds a view over a CollectionSource, passing tag 6 to ViewBase, and returns a fresh
 * ViewIterator over the same source on each iterator call.
 */
package unnamed;

import java.util.Iterator;

public final class CollectionView extends ViewBase {
    public final CollectionSource source;

    public CollectionView(CollectionSource source) {
        super(source, (byte) 6);
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        return new ViewIterator(source);
    }
}
