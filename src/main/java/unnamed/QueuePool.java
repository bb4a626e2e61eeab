/*
 * Holds one process-wide ConcurrentLinkedQueue shared through a static field.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class QueuePool {
    public static final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
}
