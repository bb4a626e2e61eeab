/*
 * Dispatches values keyed by zzyl to per-key handlers that are copied from a zzzm at construction;
 * single values go through zza, and iterators go through zzb. putAll copies the mappings, so later
 * changes to the zzzm maps do not reach this registry.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzyl;
import com.google.android.gms.internal.measurement.zzzm;
import com.google.android.gms.internal.measurement.zzzo;
import com.google.android.gms.internal.measurement.zzzp;
import com.google.android.gms.internal.measurement.zzzq;
import com.google.android.gms.internal.measurement.zzzt;

import java.util.HashMap;
import java.util.Iterator;

// Routes values to handlers registered per key, falling back to default handlers
public final class HandlerRegistry extends zzzq {
    /**
     * zza uses this for any key that has no field handler; the constructor sets it to zzzt.a.
     */
    public final DefaultFieldHandler fallback;
    /**
     * Taken from handlers.c and may be null, in which case zzb never uses it.
     */
    public final zzzo defaultHandler;
    public final HashMap fieldHandlers = new HashMap();
    public final HashMap iteratorHandlers = new HashMap();

    public HandlerRegistry(zzzm handlers) {
        this.fieldHandlers.putAll(handlers.a);
        this.iteratorHandlers.putAll(handlers.b);
        this.fallback = zzzt.a;
        this.defaultHandler = handlers.c;
    }

    @Override
    public final void zza(zzyl field, Object obj, Object obj2) {
        zzzp handler = (zzzp) this.fieldHandlers.get(field);
        if (handler != null) {
            handler.zza(field, obj, obj2);
        } else {
            this.fallback.zza(field, obj, obj2);
        }
    }

    // Without an iterator handler for the key, values go one by one through zza
    // unless the default handler applies.
    @Override
    public final void zzb(zzyl field, Iterator iterator, Object obj) {
        zzzo handler = (zzzo) this.iteratorHandlers.get(field);
        if (handler != null) {
            handler.zza(field, iterator, obj);
        } else if (this.defaultHandler != null && !this.fieldHandlers.containsKey(field)) {
            zzzo fallbackHandler = this.defaultHandler;
            fallbackHandler.zza(field, iterator, obj);
        } else {
            // Consumes the whole iterator, one zza call per element, so the caller cannot reuse it
            // afterwards.
            while (iterator.hasNext()) {
                Object next = iterator.next();
                zza(field, next, obj);
            }
        }
    }
}
