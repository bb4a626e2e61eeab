/*
 * Map iterator over a TreeBidiMap in which the direction byte decides which side of each node acts
 * as the key. With direction 0 the roles swap: getKey, next and previous return node.value and
 * getValue returns node.key, giving the inverse view. Any other value uses key and value as they
 * are. Traversal and lastReturned come from BidiNodeIterator through nextNode and previousNode.
 */
package unnamed;

import org.apache.commons.collections4.OrderedMapIterator;
import org.apache.commons.collections4.bidimap.TreeBidiMap;

public final class BidiMapIterator extends BidiNodeIterator implements OrderedMapIterator {
    /**
     * 0 walks the inverse mapping; any other value walks the normal one.
     */
    public final byte direction;

    public BidiMapIterator(TreeBidiMap treeBidiMap, int i, byte b) {
        super(treeBidiMap, i);
        this.direction = b;
    }

    @Override
    public final Object getKey() {
        switch (this.direction) {
            case 0:
                // With no current node, the misuse is passed to FailureReporter, and null is
                // returned if that call returns.
                BidiNode node = this.lastReturned;
                if (node != null) {
                    return node.value;
                }
                FailureReporter.reportIllegalState("Iterator getKey() can only be called after next() and before remove()");
                return null;
            default:
                BidiNode node2 = this.lastReturned;
                if (node2 != null) {
                    return node2.key;
                }
                FailureReporter.reportIllegalState("Iterator getKey() can only be called after next() and before remove()");
                return null;
        }
    }

    @Override
    public final Object getValue() {
        switch (this.direction) {
            case 0:
                BidiNode node = this.lastReturned;
                if (node != null) {
                    return node.key;
                }
                FailureReporter.reportIllegalState("Iterator getValue() can only be called after next() and before remove()");
                return null;
            default:
                BidiNode node2 = this.lastReturned;
                if (node2 != null) {
                    return node2.value;
                }
                FailureReporter.reportIllegalState("Iterator getValue() can only be called after next() and before remove()");
                return null;
        }
    }

    @Override
    public final Object next() {
        switch (this.direction) {
            case 0:
                return nextNode().value;
            default:
                return nextNode().key;
        }
    }

    @Override
    public final Object previous() {
        switch (this.direction) {
            case 0:
                return previousNode().value;
            default:
                return previousNode().key;
        }
    }

    /**
     * Values cannot be replaced through this iterator in either direction.
     */
    @Override
    public final Object setValue(Object comparable) {
        switch (this.direction) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }
}
