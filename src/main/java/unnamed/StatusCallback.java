/*
 * Passes the Status of each result received from the location service to the owning operation
 * through setResult. The zzc callback is ignored.
 */
package unnamed;

import com.google.android.gms.internal.location.zzaa;
import com.google.android.gms.internal.location.zzah;

public final class StatusCallback extends zzah {
    public final LocationOperationBase owner;

    public StatusCallback(LocationOperationBase owner) {
        this.owner = owner;
    }

    @Override
    public final void zzb(zzaa result) {
        owner.setResult(result.getStatus());
    }

    @Override
    public final void zzc() {
    }
}
