package unnamed;

import com.quatevio.android.alexa.Util;

/** Kind 1: tries Util.runAfterFirebaseFetch again, which runs the task once the fetch is done. */
public final class DelayedTask implements Runnable {
    public final Runnable task;
    public final byte kind;

    public DelayedTask(Runnable task, byte kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        Util.runAfterFirebaseFetch(this.task);
    }
}
