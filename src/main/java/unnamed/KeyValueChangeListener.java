/*
 * Reacts to a shared-preferences change by calling zzt.zzh().zzp().zzy(false), but only when the
 * changed key is present in the map and its set contains the second string.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.android.gms.ads.internal.util.zzbx;
import com.google.android.gms.ads.internal.zzt;

import java.util.Map;
import java.util.Set;

public final class KeyValueChangeListener implements zzbx {
    public final Map valuesByKey;

    public KeyValueChangeListener(Map map) {
        this.valuesByKey = map;
    }

    @Override
    public final void zza(SharedPreferences sharedPreferences, String str, String str2) {
        Map map = this.valuesByKey;
        // The value stored for a present key is cast to Set, so each value in the map must be a
        // non-null Set.
        if (map.containsKey(str) && ((Set) map.get(str)).contains(str2)) {
            zzt.zzh().zzp().zzy(false);
        }
    }
}
