/*
 * Queues one QueuedEvent per subscriber before submitting any of them, then drains the queue and
 * hands each event to its subscriber's executor as a DispatchTask.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.Queues;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class EventDispatcher2 extends EventDispatcher {
    /**
     * The queue is shared by every call on this instance, so one call may submit events queued by
     * a concurrent call; poll removes each event, so each is submitted only once.
     */
    public final ConcurrentLinkedQueue pending = Queues.newConcurrentLinkedQueue();

    public EventDispatcher2() {
        super();
    }

    // Queues the event for every subscriber first, then hands each one to its subscriber's executor.
    @Override
    public final void dispatch(Iterator it, Object obj) {
        // A null event fails before anything is queued.
        Preconditions.checkNotNull(obj);
        while (it.hasNext()) {
            this.pending.add(new QueuedEvent(obj, (EventSubscriber) it.next()));
        }
        while (true) {
            QueuedEvent queued = (QueuedEvent) this.pending.poll();
            if (queued != null) {
                EventSubscriber subscriber = queued.subscriber;
                Object event = queued.event;
                subscriber.executor.execute(new DispatchTask(subscriber, event, (byte) 7));
            } else {
                return;
            }
        }
    }
}
