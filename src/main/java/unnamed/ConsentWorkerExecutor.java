/*
 * Runs consent work on one named background thread and runs a task directly when the caller is
 * already that thread. Tasks wait in an unbounded queue behind a single-thread pool. workerThread
 * starts empty, so until something sets it every task is queued rather than run inline.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzcx;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConsentWorkerExecutor implements Executor {

    public final ThreadPoolExecutor executor;

    public final AtomicInteger threadCounter = new AtomicInteger(1);

    public WeakReference workerThread = new WeakReference(null);

    public ConsentWorkerExecutor() {
        ThreadFactory threadFactory = new zzcx(this, "Google consent worker");
        this.executor = new ThreadPoolExecutor(
                1,
                1,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue(),
                threadFactory);
        // Lets even the single core thread exit after 30 idle seconds; a later task then starts a
        // new thread.
        this.executor.allowCoreThreadTimeOut(true);
    }

    // Runs inline when already on the worker thread.
    @Override
    public final void execute(Runnable command) {
        // A task that submits more work while on the worker runs it at once instead of queuing it
        // behind itself.
        if (Thread.currentThread() == this.workerThread.get()) {
            command.run();
        } else {
            this.executor.execute(command);
        }
    }
}
