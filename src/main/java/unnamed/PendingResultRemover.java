/*
 * Status listener that, once a pending result completes, removes that result from the collection
 * in the store's field a.
 */
package unnamed;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.zaaa;

public final class PendingResultRemover implements PendingResult.StatusListener {
    public final BasePendingResult pendingResult;
    public final zaaa resultStore;

    public PendingResultRemover(zaaa resultStore, BasePendingResult basePendingResult) {
        this.pendingResult = basePendingResult;
        this.resultStore = resultStore;
    }

    @Override
    public final void onComplete(Status status) {
        // The Status is not inspected, so success and failure both trigger removal.
        this.resultStore.a.remove(this.pendingResult);
    }
}
