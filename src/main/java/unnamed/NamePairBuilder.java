/*
 * Takes a key and a value through chained setters and builds a NamePair from the last values set,
 * with null for any field never set.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgsx;
import com.google.android.gms.internal.ads.zzgsy;

public final class NamePairBuilder extends zzgsx {
    public String key;
    public String value;

    @Override public final zzgsx zza(String key) {
        this.key = key;
        return this;
    }

    @Override public final zzgsx zzb(String value) {
        this.value = value;
        return this;
    }

    @Override public final zzgsy zzc() {
        return new NamePair(this.key, this.value);
    }
}
