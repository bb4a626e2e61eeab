/*
 * Immutable holder that carries one zzv value and one zzur value together, so both can be passed
 * or returned as a single object.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzur;
import com.google.android.gms.internal.ads.zzv;

public final class AdRequestPair {
    public final zzv first;
    public final zzur second;

    public AdRequestPair(zzv first, zzur second) {
        this.first = first;
        this.second = second;
    }
}
