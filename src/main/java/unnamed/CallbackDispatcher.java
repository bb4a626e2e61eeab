/*
 * Stores an owner, key, options and kind, and when handed a target casts it to zzxz and calls zzaj
 * or zzak with those values and a leading 0.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdu;
import com.google.android.gms.internal.ads.zzxf;
import com.google.android.gms.internal.ads.zzxk;
import com.google.android.gms.internal.ads.zzxo;
import com.google.android.gms.internal.ads.zzxy;
import com.google.android.gms.internal.ads.zzxz;

public final class CallbackDispatcher implements zzdu {
    public final byte kind;
    public final zzxf keyValue;
    public final zzxk optionsValue;
    public final zzxy ownerRef;

    public CallbackDispatcher(zzxy owner, zzxf key, zzxk options, byte kind) {
        this.kind = kind;
        this.ownerRef = owner;
        this.keyValue = key;
        this.optionsValue = options;
    }

    @Override
    public final void zza_4(Object target) {
        byte kind = this.kind;
        zzxk options = this.optionsValue;
        zzxf key = this.keyValue;
        // The owner passed on is the zzb field of the stored zzxy, read each time zza_4 runs
        // rather than once at construction.
        zzxo owner = this.ownerRef.zzb;
        zzxz listener = (zzxz)target;
        // kind selects which callback is delivered
        switch (kind) {
            // Only kind 0 calls zzaj; every other kind value, negatives included, calls zzak.
            case 0:
                listener.zzaj(0, owner, key, options);
                return;
            default:
                listener.zzak(0, owner, key, options);
        }
    }
}
