/*
 * A mutable pair of longs. The three-argument constructor ignores its int, and the no-argument
 * constructor leaves both at zero.
 */
package unnamed;

public final class LongPair {
    public long first;
    public long second;

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public LongPair(long first, long second, int ignored) {
        this.first = first;
        this.second = second;
    }

    public LongPair() {
    }
}
