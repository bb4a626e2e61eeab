/*
 * A one-shot executor wrapper whose AtomicReference value is checked against TaskState.CANCELLED.
 * execute either drops the task if the value is cancelled, queues it on the sequencer's holder if
 * this thread is already inside run(), or stores it and passes itself to the delegate. run tells
 * an inline call from an asynchronous one by comparing the current thread with runner, which is
 * only set while execute is running. An inline run installs a fresh holder on the sequencer, runs
 * the task, and then drains any task queued during it, so nested submissions run one after another
 * instead of recursing.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ExecutionSequencer;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class SequencedExecutor extends AtomicReference implements Runnable, Executor {
    public static final int NOT_STARTED;
    public Executor delegate;
    public ExecutionSequencer sequencer;
    /**
     * runner is non-null only while execute is on the stack. This is how run detects that the
     * delegate called it synchronously.
     */
    public Thread runner;
    public Runnable task;

    public SequencedExecutor(Object object) {
        super(object);
    }

    @Override
    public final void execute(Runnable runnable) {
        // A cancelled wrapper releases its delegate and sequencer and never runs the task.
        if (this.get() == TaskState.CANCELLED) {
            this.delegate = null;
            this.sequencer = null;
            return;
        }
        this.runner = Thread.currentThread();
        try {
            ExecutionSequencer sequencer = this.sequencer;
            Objects.requireNonNull(sequencer);
            MultiRoleHolder queue = sequencer.b;
            // The holder's secondary field records the thread currently inside run(). A match
            // means this call is nested, so the task is queued instead of being executed.
            if ((Thread) queue.secondary == this.runner) {
                this.sequencer = null;
                // The holder queues only one task. A second one before draining fails this check
                // with IllegalStateException.
                Preconditions.checkState((Runnable) queue.tertiary == null);
                queue.tertiary = runnable;
                Executor delegate = this.delegate;
                Objects.requireNonNull(delegate);
                queue.primary = delegate;
                this.delegate = null;
                return;
            }
            Executor delegate = this.delegate;
            Objects.requireNonNull(delegate);
            this.delegate = null;
            this.task = runnable;
            // sequencer is left set here because an inline run() reads it to install its holder.
            delegate.execute(this);
        }
        finally {
            // Clearing runner in finally means a later asynchronous run() sees a different value
            // and just runs the task.
            this.runner = null;
        }
    }

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        // When run comes from another thread, or after execute has returned, the stored task runs
        // with no draining.
        if (thread != this.runner) {
            Runnable task = this.task;
            Objects.requireNonNull(task);
            this.task = null;
            task.run();
            return;
        }
        MultiRoleHolder queue = new MultiRoleHolder((byte) 5);
        queue.secondary = thread;
        ExecutionSequencer sequencer = this.sequencer;
        Objects.requireNonNull(sequencer);
        // Installing the holder before the task runs lets nested execute calls on this thread find
        // it and queue instead of recursing.
        sequencer.b = queue;
        this.sequencer = null;
        try {
            Runnable task = this.task;
            Objects.requireNonNull(task);
            this.task = null;
            task.run();
            // Run the tasks that were handed over while this thread was running.
            while (true) {
                Runnable nextTask = (Runnable) queue.tertiary;
                if (nextTask == null) {
                    return;
                }
                Executor nextExecutor = (Executor) queue.primary;
                if (nextExecutor == null) {
                    // If a task is queued with no executor, the loop stops and the task stays in
                    // the holder.
                    break;
                }
                queue.tertiary = null;
                queue.primary = null;
                // Both fields are cleared before the queued task runs, so a new nested submission
                // during it passes the checkState.
                nextExecutor.execute(nextTask);
            }
            return;
        }
        finally {
            // Clearing secondary in finally makes later execute calls on this thread stop queuing
            // into this holder.
            queue.secondary = null;
        }
    }

    static {
        NOT_STARTED = 0;
    }
}
