/*
 * A ListIterator over a zzdv list, with a cursor that runs from 0 to the size read at
 * construction. next() returns the element at the cursor and then advances it, while previous()
 * steps back first and then returns that element. Running off either end calls
 * Checks.throwNoSuchElement. E.g. a list of 3 started at index 1: next gives element 1 and moves
 * to 2, and previous then gives element 1 again.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzdj;
import com.google.android.gms.internal.consent_sdk.zzdv;
import com.google.android.gms.internal.consent_sdk.zzec;

public final class IndexedListIterator extends zzec {
    public final int size;
    public int position;
    public final zzdv list;

    public IndexedListIterator(zzdv list, int i) {
        super();
        int size = list.size();
        zzdj.zzb(i, size, "index");
        // The size is read once, so elements added or removed later do not change where hasNext
        // stops.
        this.size = size;
        this.position = i;
        this.list = list;
    }

    public final Object getElement(int i) {
        return this.list.get(i);
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (hasNext()) {
            int i = this.position;
            this.position = i + 1;
            return getElement(i);
        }
        Checks.throwNoSuchElement();
        return null;
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.position;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (hasPrevious()) {
            int i = this.position - 1;
            this.position = i;
            return getElement(i);
        }
        Checks.throwNoSuchElement();
        return null;
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        // -1 at the start of the list, as ListIterator specifies.
        return this.position - 1;
    }
}
