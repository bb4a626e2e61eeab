/*
 * A cache value holder that keeps its value only weakly and is registered with the given reference
 * queue, so the value can be collected and this reference then enqueued. It also carries the
 * linked entry it belongs to. copy builds the same kind of reference for another entry, and the
 * holder always reports itself as active, never loading, with type 1.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakValueReference extends WeakReference implements CacheValueReference {
    public final LinkedEntry resource;

    public WeakValueReference(ReferenceQueue referenceQueue, Object obj, LinkedEntry linkedEntry) {
        super(obj, referenceQueue);
        this.resource = linkedEntry;
    }

    @Override // unnamed.CacheValueReference
    public final LinkedEntry getResource() {
        return this.resource;
    }

    /**
     * This holder keeps nothing beyond the weak referent, so release does nothing.
     */
    @Override // unnamed.CacheValueReference
    public final void release(Object obj) {
    }

    @Override // unnamed.CacheValueReference
    public int getType() {
        return 1;
    }

    @Override // unnamed.CacheValueReference
    public final Object getReferent() {
        // Returns null once the garbage collector has cleared the referent.
        return get();
    }

    @Override // unnamed.CacheValueReference
    public CacheValueReference copy(ReferenceQueue referenceQueue, Object obj, LinkedEntry linkedEntry) {
        return new WeakValueReference(referenceQueue, obj, linkedEntry);
    }

    @Override // unnamed.CacheValueReference
    public final boolean isActive() {
        return true;
    }

    @Override // unnamed.CacheValueReference
    public final boolean isLoading() {
        return false;
    }
}
