/*
 * Node for an integer range from low to high, with a child map and a parent that start empty.
 */
package unnamed;

import java.util.HashMap;

public final class RangeNode {
    public final HashMap children;
    public int low;
    public final int high;
    public RangeNode parent;

    public RangeNode(int low, int high) {
        this.children = new HashMap(0);
        // Equal bounds pass, so a one-value range is valid.
        if (low > high) {
            Checks.fail();
            throw null;
        }
        this.low = low;
        this.high = high;
        this.parent = null;
    }

    @Override
    public final String toString() {
        int identityHashCode = System.identityHashCode(this);
        // Capacity is the digit count plus four for the prefix, e.g. 12345 gives 9.
        int length = String.valueOf(identityHashCode).length();
        return StringHelper.concat(new StringBuilder(length + 4), "Node", identityHashCode);
    }
}
