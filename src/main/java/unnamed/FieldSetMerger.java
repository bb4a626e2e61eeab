/*
 * Merges two field sets into a single read-only map keyed by zzyl descriptor, in which each value
 * first passes through the descriptor's zze. Descriptors whose zzf() is true collect values into
 * lists holding the first set's values followed by the second's. Any other descriptor keeps the
 * last value seen. zza writes each entry out, zzb returns the entry count, and zzc returns the
 * descriptors.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzaaa;
import com.google.android.gms.internal.measurement.zzyl;
import com.google.android.gms.internal.measurement.zzzj;
import com.google.android.gms.internal.measurement.zzzq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FieldSetMerger extends zzaaa {
    public final Map mergedMap;

    public FieldSetMerger(zzzj first, zzzj second) {
        // A LinkedHashMap keeps the order of first insertion, and putting a key again keeps its
        // place, so the output order follows the first set.
        LinkedHashMap map = new LinkedHashMap();
        FieldSetMerger.addEntries(map, first);
        FieldSetMerger.addEntries(map, second);
        // Lists are wrapped as unmodifiable only after both sets have been added, because
        // addEntries still appends to them.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (!((zzyl)entry.getKey()).zzf()) continue;
            entry.setValue(Collections.unmodifiableList((List)entry.getValue()));
        }
        this.mergedMap = Collections.unmodifiableMap(map);
    }

    /**
     * The loop visits indices 0 to zza() - 1 and reads each descriptor with zzb(j) and its value
     * with zzc(j).
     */
    public static void addEntries(LinkedHashMap map, zzzj fieldSet) {
        for (int j = 0; j < fieldSet.zza(); ++j) {
            zzyl descriptor = fieldSet.zzb(j);
            Object object = map.get(descriptor);
            if (descriptor.zzf()) {
                List list = (List)object;
                if (list == null) {
                    list = new ArrayList();
                    map.put(descriptor, list);
                }
                list.add(descriptor.zze(fieldSet.zzc(j)));
                continue;
            }
            // For example, if first holds v1 and second holds v2 for the same non-list descriptor,
            // the map ends with v2 at first's position.
            map.put(descriptor, descriptor.zze(fieldSet.zzc(j)));
        }
    }

    @Override
    public final void zza(zzzq writer, Object object) {
        for (Map.Entry entry : (Set<Map.Entry>) this.mergedMap.entrySet()) {
            zzyl descriptor = (zzyl)entry.getKey();
            Object value = entry.getValue();
            if (!descriptor.zzf()) {
                writer.zza(descriptor, value, object);
                continue;
            }
            // List values are written through the writer's zzb with an iterator instead of one
            // entry at a time.
            writer.zzb(descriptor, ((List)value).iterator(), object);
        }
    }

    @Override
    public final int zzb() {
        return this.mergedMap.size();
    }

    @Override
    public final Set zzc() {
        return this.mergedMap.keySet();
    }
}
