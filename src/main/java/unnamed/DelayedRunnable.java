/*
 * Pairs a Runnable with a long time and orders instances by ascending time; the task plays no part
 * in comparison.
 */
package unnamed;

public final class DelayedRunnable implements Comparable {
    public final Runnable task;
    public final long time;

    public DelayedRunnable(long time, Runnable runnable) {
        this.task = runnable;
        this.time = time;
    }

    @Override
    public final int compareTo(Object obj) {
        return Long.compare(this.time, ((DelayedRunnable) obj).time);
    }
}
