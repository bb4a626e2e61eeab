/*
 * Read-only map view over a TreeRangeMap whose keys are Range objects. Lookups and size go through
 * the backing map's c field, while iteration uses the separately supplied collection.
 */
package unnamed;

import com.google.common.collect.Range;
import com.google.common.collect.TreeRangeMap;

import java.util.Collection;
import java.util.Iterator;

public final class RangeMapView
extends MapViewBase {
    public final TreeRangeMap backing;
    public final Iterable entries;

    public RangeMapView(TreeRangeMap treeRangeMap, Collection collection) {
        this.backing = treeRangeMap;
        this.entries = collection;
    }

    @Override
    public final Iterator entryIterator() {
        return this.entries.iterator();
    }

    @Override
    public final boolean containsKey(Object object) {
        if (this.get(object) == null) return false;
        return true;
    }

    @Override
    public final Object get(Object object) {
        if (!(object instanceof Range)) return null;
        Range range = (Range)object;
        RangeEntry entry = (RangeEntry)this.backing.c.get(range.c);
        if (entry == null) return null;
        // A stored entry matches only when its whole range equals the query, so a different range
        // found under the same c key yields null.
        if (!entry.range.equals(range)) return null;
        return entry.value;
    }

    @Override
    public final int size() {
        return this.backing.c.size();
    }
}
