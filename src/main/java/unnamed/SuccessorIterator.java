/*
 * Base for iterators over each graph node and its successors. advance moves to the next node and
 * loads that node's successor iterator. It may only be called once the current successors are used
 * up, and it returns false when no nodes remain.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.AbstractIterator;
import com.google.common.collect.ImmutableSet;

import java.util.Iterator;

public abstract class SuccessorIterator extends AbstractIterator {
    public final NodeGraph graph;
    public final Iterator nodeIterator;
    public Object current = null;
    /**
     * Starts empty so the first advance passes its state check.
     */
    public Iterator successors = ImmutableSet.of().iterator();

    public SuccessorIterator(NodeGraph graph) {
        this.graph = graph;
        this.nodeIterator = graph.nodes().iterator();
    }

    public final boolean advance() {
        Iterator it;
        Preconditions.checkState(!successors.hasNext());
        it = this.nodeIterator;
        if (!it.hasNext()) {
            return false;
        }
        Object next = it.next();
        this.current = next;
        this.successors = this.graph.successors(next).iterator();
        return true;
    }
}
