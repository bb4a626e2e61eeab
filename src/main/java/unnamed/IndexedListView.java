/*
 * Adapts a zzgxm list to an index-based iterator base, passing its size and a start index up and
 * reading each element with get(i).
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgxm;

public final class IndexedListView extends IndexedIteratorBase {
    public final zzgxm elements;

    public IndexedListView(int i, zzgxm zzgxm) {
        super(zzgxm.size(), i);
        this.elements = zzgxm;
    }

    @Override
    public final Object elementAt(int i) {
        return this.elements.get(i);
    }
}
