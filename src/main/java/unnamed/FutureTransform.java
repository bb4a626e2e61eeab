/*
 * Async transform step that ignores its input. It starts a new future from the owner's factory
 * using the stored source, then registers that future with the owner's tracker under code 20303
 * before returning it. Every type value takes this same path.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzggt;
import com.google.android.gms.internal.ads.zzhcg;
import com.google.common.util.concurrent.ListenableFuture;

public final class FutureTransform implements zzhcg {
    public final byte type;
    public final TaskOwner owner;
    public final zzggt source;

    public FutureTransform(TaskOwner taskOwner, zzggt source, byte type) {
        this.type = type;
        this.owner = taskOwner;
        this.source = source;
    }

    @Override
    public final ListenableFuture zza(Object input) {
        byte type = this.type;
        zzggt source = this.source;
        TaskOwner taskOwner = this.owner;
        ListenableFuture future;
        switch (type) {
            case 0:
                future = taskOwner.futureFactory.zzc(source);
                taskOwner.futureTracker.zze(20303, future);
                return future;
            default:
                future = taskOwner.futureFactory.zzc(source);
                taskOwner.futureTracker.zze(20303, future);
                return future;
        }
    }
}
