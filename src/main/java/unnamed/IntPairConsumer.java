/*
 * Holds two ints and, as a zzeb, passes them to zzu on the zzaz object it receives.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzaz;
import com.google.android.gms.internal.ads.zzbgg;
import com.google.android.gms.internal.ads.zzeb;

public final class IntPairConsumer implements zzeb {
    public int first;
    public int second;

    public IntPairConsumer(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override // com.google.android.gms.internal.ads.zzeb
    public void zza_4(Object obj) {
        int i = AdsPlayerImpl.INIT_MARKER;
        ((zzaz) obj).zzu(this.first, this.second);
    }

    /**
     * The source argument is ignored; only the two ints are kept.
     */
    public IntPairConsumer(zzbgg source, int first, int second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Leaves both ints at 0.
     */
    public IntPairConsumer() {}
}
