/*
 * Runs a batch of queued asynchronous initialization steps as one unit. Under the state's lock it
 * claims the state's pending step list and leaves an empty list in its place, applies each step to
 * one fresh InitContext, and joins the resulting futures into a single future finished by a
 * CombinedResultFunction. The whole run happens inside a tracer span named after the state's tag,
 * and that span is handed the returned future.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zztp;
import com.google.android.gms.internal.measurement.zzwi;
import com.google.android.gms.internal.measurement.zzxd;
import com.google.common.util.concurrent.AsyncCallable;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InitTask implements AsyncCallable {
  public List<AsyncFunction<InitContext, Void>> pending;
  public final zztp state;

  public InitTask(zztp state) {
    this.state = state;
  }

  @Override
  public final ListenableFuture call() {
    try (zzwi trace =
        state
            .tracer
            .zza(
                "Initialize " + state.tag,
                zzxd.I_HAVE_PERMISSION_TO_USE_RESTRICTED_APIS)) {
      synchronized (state.lock) {
        // The list is claimed only on the first call; a later call on the same task reuses the
        // same list, so it reruns those steps rather than picking up steps queued since.
        if (pending == null) {
          // swap the pending queue with the local initialize queue
          pending = state.pendingSteps;
          // Swapping in a new empty list, instead of clearing, leaves the claimed list owned by
          // this task alone.
          state.pendingSteps = Collections.emptyList();
        }
      }

      List<ListenableFuture<Void>> results = new ArrayList<>(pending.size());
      InitContext context = new InitContext(state);
      for (AsyncFunction<InitContext, Void> step : pending) {
        try {
          results.add(step.apply(context));
        } catch (Exception e) {
          results.add(Futures.immediateFailedFuture(e));
        }
      }

      // failure of any step fails the combined future
      ListenableFuture future =
          Futures.whenAllSucceed(results).call(new CombinedResultFunction(this, (byte) 14), MoreExecutors.directExecutor());
      // The future is passed to the span before the try block closes the span.
      trace.zza(future);
      return future;
    }
  }
}
