/*
 * Runs one of two steps that give a worker's ForegroundInfo to the foreground updater; the mode
 * byte picks which. Mode 0 links the shared future to the worker's getForegroundInfoAsync result.
 * Any other mode reads that future and, if it holds info, marks the worker as running in the
 * foreground. It then completes the runnable's mFuture with the updater's setForegroundAsync
 * result. Because the second step calls future.get(), it blocks until the future is done, so it
 * should run once the mode-0 result has completed.
 */
package unnamed;

import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.WorkForegroundRunnable;
import androidx.work.impl.utils.futures.SettableFuture;

public final class WorkForegroundTask implements Runnable {
    public final byte mode;
    public final WorkForegroundRunnable task;
    public final SettableFuture future;

    /**
     * mode is stored as given. 0 selects the fetch step and any other value selects the consume
     * step.
     */
    public WorkForegroundTask(WorkForegroundRunnable task, SettableFuture future, byte mode) {
        this.mode = mode;
        this.task = task;
        this.future = future;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        SettableFuture future = this.future;
        WorkForegroundRunnable task = this.task;

        switch (mode) {
            case 0:
                // future finishes when the worker's own ForegroundInfo future finishes, and it
                // takes that future's result or failure.
                future.setFuture(task.mWorker.getForegroundInfoAsync());
                return;
            default :
                final SettableFuture resultFuture = task.mFuture;
                ListenableWorker worker = task.mWorker;
                WorkSpec workSpec = task.mWorkSpec;

                try {
                    // Blocks until the future completes. A failure or cancellation there throws,
                    // and the catch below handles it.
                    ForegroundInfo foregroundInfo = (ForegroundInfo) future.get();
                    if (foregroundInfo != null) {
                        String tag = WorkForegroundRunnable.TAG;
                        StringBuilder message = new StringBuilder();
                        message.append("Updating notification for ");
                        message.append(workSpec.workerClassName);
                        Logger.get().debug(tag, message.toString());
                        // The worker is flagged as foreground before the updater is asked to post
                        // the notification.
                        worker.setRunInForeground(true);
                        // mFuture is not completed here directly. It follows the updater's future
                        // and completes when that future does.
                        resultFuture.setFuture(task.mForegroundUpdater.setForegroundAsync(task.mContext, worker.getId(), foregroundInfo));
                    } else {
                        StringBuilder message = new StringBuilder();
                        message.append("Worker was marked important (");
                        message.append(workSpec.workerClassName);
                        message.append(") but did not provide ForegroundInfo");
                        IllegalStateException exception = new IllegalStateException(message.toString());
                        throw exception;
                    }
                } catch (Throwable throwable) {
                    resultFuture.setException(throwable);
                }
        }
    }
}
