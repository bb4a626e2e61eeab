/*
 * Runs a TaskCallable and, when it ends, passes the outcome to a TaskCallback unless the
 * callback's cancelled flag is set. done runs after the task finishes or is cancelled, so it
 * unwraps the result with get and handles each case: a value is posted, cancellation posts null,
 * and failures or interruption are only logged.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AsyncTaskFuture extends FutureTask {
    public final TaskCallback callback;

    public AsyncTaskFuture(TaskCallback taskCallback, TaskCallable taskCallable) {
        super(taskCallable);
        this.callback = taskCallback;
    }

    @Override // java.util.concurrent.FutureTask
    public final void done() {
        TaskCallback taskCallback = this.callback;
        AtomicBoolean atomicBoolean = taskCallback.cancelled;
        try {
            Object obj = get();
            if (!atomicBoolean.get()) {
                taskCallback.postResult(obj);
            }
        } catch (InterruptedException e) {
            Log.w("AsyncTask", e);
        } catch (ExecutionException e2) {
            Logger2.error("An error occurred while executing doInBackground()", e2.getCause());
        } catch (CancellationException e3) {
            if (!atomicBoolean.get()) {
                taskCallback.postResult(null);
            }
        } catch (Throwable th) {
            Logger2.error("An error occurred while executing doInBackground()", th);
        }
    }
}
