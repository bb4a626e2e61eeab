/*
 * A read-only list view over a flat array of pairs, returning either the first or the second item
 * of each pair depending on the offset flag.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzbl;
import com.google.android.gms.internal.play_billing.zzca;

import java.util.Objects;

public final class PackedArrayList extends zzca {
    public final transient Object[] elements;
    public final transient int length;
    public final transient boolean offset;

    public PackedArrayList(Object[] objArr, int i, int i2) {
        this.elements = objArr;
        // Any nonzero i sets the flag, so the offset can only be 0 or 1.
        this.offset = i != 0;
        this.length = i2;
    }

    @Override
    public final Object get(int i) {
        zzbl.zza(i, this.length, "index");
        // Element i sits at 2i plus the offset; with the offset set, index 2 reads elements[5].
        int i2 = i + i + (this.offset ? 1 : 0);
        Object obj = this.elements[i2];
        // A null slot throws NullPointerException rather than being returned.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final boolean d() {
        return true;
    }
}
