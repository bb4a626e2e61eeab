package unnamed;

/**
 * Immutable value key that pairs an int with a boolean. Two keys are equal only when both fields
 * match and both have exactly this class.
 */
public final class IntBoolKey {
    public final int value;
    public final boolean flag;

    public IntBoolKey(int value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || IntBoolKey.class != obj.getClass()) {
                return false;
            }
            IntBoolKey other = (IntBoolKey) obj;
            return value == other.value && flag == other.flag;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For example, (2, true) hashes to 63 and (2, false) to 62. Overflow wraps silently, and
        // equal keys still hash equal.
        return value * 31 + (flag ? 1 : 0);
    }
}
