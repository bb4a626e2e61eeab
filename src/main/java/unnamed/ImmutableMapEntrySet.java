/*
 * Presents the entries of an ArrayBackedMap as a set, holding an array and a fixed count.
 * Membership is decided by looking up the entry's key in the map and comparing the values.
 * Iteration and array copying go through the list returned by zze(), and g() wraps this set in an
 * EntryListView.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgxm;
import com.google.android.gms.internal.ads.zzgxw;
import com.google.android.gms.internal.ads.zzhaa;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableMapEntrySet extends zzgxw {
    public final transient ArrayBackedMap map;
    public final transient Object[] entries;
    public final transient int count;

    public ImmutableMapEntrySet(ArrayBackedMap map, Object[] objArr, int i) {
        this.map = map;
        this.entries = objArr;
        this.count = i;
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // A null value never matches, so an entry with a null value is never reported as
            // contained.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final int e(Object[] objArr, int i) {
        return zze().e(objArr, i);
    }

    @Override
    public final zzgxm g() {
        return new EntryListView(this);
    }

    @Override
    public final Iterator iterator() {
        return zze().listIterator(0);
    }

    @Override
    public final int size() {
        // The size is the count given at construction, not entries.length.
        return this.count;
    }

    @Override
    public final zzhaa zza_3() {
        return zze().listIterator(0);
    }
}
