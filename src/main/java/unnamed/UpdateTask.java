/*
 * Runs asynchronous updates one at a time, each after an initialization future, and traces every
 * update in a named span. The constructor builds holders for initialization and config loading on
 * the direct executor, creates a sequencer and queues a first pending step; addStep appends
 * further steps under a lock. update wraps the caller's function, submits a step over the init
 * result and then the update step to the same sequencer, and returns a wrapped future of the
 * update.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zztp;
import com.google.android.gms.internal.measurement.zzui;
import com.google.android.gms.internal.measurement.zzuv;
import com.google.android.gms.internal.measurement.zzuy;
import com.google.android.gms.internal.measurement.zzvm;
import com.google.android.gms.internal.measurement.zzwb;
import com.google.android.gms.internal.measurement.zzwi;
import com.google.android.gms.internal.measurement.zzxa;
import com.google.android.gms.internal.measurement.zzxd;
import com.google.android.gms.internal.measurement.zzxh;
import com.google.common.base.Function;
import com.google.common.base.Stopwatch;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ExecutionSequencer;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class UpdateTask {
    public final ExecutionSequencer sequencer;
    public final ListenableFuture
            updateFuture;
    public final zzuv config;
    public final zzvm configFuture;
    public final zzvm initFuture;
    public final Object lock = new Object();
    public final String tag;
    public final zzwb tracer;
    /**
     * Holds the steps added through addStep; the constructor adds the first one.
     */
    public List pendingSteps = new ArrayList();

    public UpdateTask(final zzuv config, final ListenableFuture updateFuture) {
        this.initFuture = new zzvm(new InitTask((zztp) this), MoreExecutors.directExecutor());
        this.config = config;
        this.updateFuture = updateFuture;
        this.tag = config.zzc();
        this.configFuture = new zzvm(new ConfigLoadStep((zzui) config, (byte)1), MoreExecutors.directExecutor());
        this.sequencer = ExecutionSequencer.create();
        this.tracer = zzwb.zzb();
        this.addStep(new WrappedStep((zztp) this, (byte)5));
    }

    public final void addStep(final AsyncFunction asyncFunction) {
        // Locking keeps concurrent additions from corrupting the ArrayList.
        synchronized (this.lock) {
            this.pendingSteps.add(asyncFunction);
        }
    }

    public final ListenableFuture update(final Function function, final Executor executor) {
        final AsyncFunction asyncFunction = zzxa.zzc(new WrappedStep(function, (byte)4));
        Stopwatch.createStarted(zzxh.zza());
        final ListenableFuture result;
        final zzwi span = this.tracer.zza("Update " + String.valueOf(this.tag), zzxd.I_HAVE_PERMISSION_TO_USE_RESTRICTED_APIS);
        try {
            final ListenableFuture initResult = this.initFuture.zza();
            // The sequencer starts each submitted task only after the previous one completes, so
            // this step runs before the update step below and before any later update.
            this.sequencer.submitAsync(new FutureStep(initResult, (byte)2), MoreExecutors.directExecutor());
            final ListenableFuture updateResult = this.sequencer.submitAsync(zzxa.zzb(new UpdateStep(this, initResult, asyncFunction, executor, (byte)1)), MoreExecutors.directExecutor());
            // Cancelling the update future also cancels the init future it depends on.
            Futures.propagateCancellation(updateResult, initResult);
            Futures.nonCancellationPropagating(this.updateFuture);
            result = zzuy.zza(updateResult);
            span.zza(result);
        }
        catch (Throwable t) {
            // On failure the span is still closed, and an error from closing is attached as
            // suppressed so the original throwable is the one rethrown.
            try {
                span.close();
            }
            catch (Throwable t2) {
                t.addSuppressed(t2);
            }
            throw t;
        }
        // The success path closes the span only after it has been handed the result.
        span.close();
        return result;
    }
}
