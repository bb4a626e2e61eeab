/*
 * SlotBase subclass that owns a ReferenceQueue: processReferenceQueues hands it to the inherited
 * processReferenceQueue, and drainQueue empties it without processing the references.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;

public final class ReferenceCleaner extends SlotBase {
    public final ReferenceQueue referenceQueue = new ReferenceQueue<>();

    public ReferenceCleaner(ArrayMapView copyActorProto, int modelFlatBufferSize) {
        super(copyActorProto, modelFlatBufferSize);
    }

    // Discards every reference that has been enqueued so far.
    @Override
    public final void drainQueue() {
        while (this.referenceQueue.poll() != null) {
        }
    }

    @Override
    public final void processReferenceQueues() {
        processReferenceQueue(this.referenceQueue);
    }

    @Override
    public final SlotBase self() {
        return this;
    }
}
