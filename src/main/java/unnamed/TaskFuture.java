/*
 * Future whose result comes from running a wrapped task once. run executes the task, and afterDone
 * passes an interrupting cancellation on to it. Both methods then clear the field so the task can
 * be collected.
 */
package unnamed;

import com.google.common.util.concurrent.AsyncCallable;

import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;

public final class TaskFuture extends FutureBase implements RunnableFuture {
    public volatile Task task;

    public TaskFuture(Callable callable) {
        task = new CallableTask(this, callable);
    }

    public static TaskFuture create(AsyncCallable callable) {
        TaskFuture future = new TaskFuture();
        future.task = new CallableTask(future, callable);
        return future;
    }

    @Override
    public final void afterDone() {
        super.afterDone();
        if (wasInterrupted()) {
            // The volatile field is read once into a local, so the null check and the call see the
            // same task even if run clears it concurrently.
            Task task = this.task;
            if (task != null) {
                task.interruptTask();
            }
        }
        this.task = null;
    }

    @Override
    public final String pendingToString() {
        Task task = this.task;
        if (task != null) {
            String value = String.valueOf(task);
            // The size hint of 7 covers "task=[" plus "]"; a task printing as "abc" yields
            // "task=[abc]", 10 characters.
            return ProtoUtils.concatStrings(value.length() + 7, "task=[", value, "]");
        }
        return super.pendingToString();
    }

    @Override
    public final void run() {
        Task task = this.task;
        if (task != null) {
            task.run();
        }
        this.task = null;
    }

    public TaskFuture() {
    }
}
