/*
 * An async step for a ProgramLoader whose kind picks one of two continuations. Kind 0 takes a
 * Boolean. True starts loader.refresh(0). False logs event 1003 and returns an already-done future
 * holding RESULT_NOOP_LOCAL_PROGRAM_STILL_VALID. Any other kind takes a zzggr and passes its parts
 * to one of two zzgnz store calls, chosen by zzj().
 */
package unnamed;

import com.google.android.gms.internal.ads.zzggr;
import com.google.android.gms.internal.ads.zzgnz;
import com.google.android.gms.internal.ads.zzhcg;
import com.google.android.gms.internal.ads.zzhcy;
import com.google.common.util.concurrent.ListenableFuture;

public final class FutureHandler implements zzhcg {

    public final byte kind;

    public final ProgramLoader owner;

    public FutureHandler(ProgramLoader owner, byte b) {
        this.kind = b;
        this.owner = owner;
    }

    @Override
    public final ListenableFuture zza(Object obj) {
        switch (this.kind) {
            case 0:
                ProgramLoader loader = this.owner;
                if (((Boolean) obj).booleanValue()) {
                    return loader.refresh(0);
                }
                loader.eventLogger.zzb(1003);
                return zzhcy.zza(UpdateResult.RESULT_NOOP_LOCAL_PROGRAM_STILL_VALID);
            default:
                zzggr result = (zzggr) obj;
                zzgnz store = this.owner.store;
                if (result.zzj() == 2) {
                    // For 2, store.zzd gets zza() and zzb().zzA(). For 3, store.zzc also gets
                    // zzc().zzA() between those two.
                    return store.zzd(result.zza(), result.zzb().zzA());
                }
                if (result.zzj() == 3) {
                    return store.zzc(result.zza(), result.zzc().zzA(),
                            result.zzb().zzA());
                }
                // Any other zzj() value is reported and returns a null future rather than a failed
                // one.
                Checks.report("Unreachable");
                return null;
        }
    }
}
