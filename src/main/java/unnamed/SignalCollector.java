/*
 * Single-method interface that returns a ListenableFuture for a zzcbv argument.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcbv;
import com.google.common.util.concurrent.ListenableFuture;

public interface SignalCollector {
    ListenableFuture collectSignals(zzcbv params);
}
