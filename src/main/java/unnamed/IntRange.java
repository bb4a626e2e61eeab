package unnamed;

// Holds two int values
public final class IntRange {
    public final int high;
    public final int low;

    /**
     * a becomes low and b becomes high; their order is not checked.
     */
    public IntRange(int a, int b) {
        this.low = a;
        this.high = b;
    }
}
