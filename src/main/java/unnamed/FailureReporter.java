package unnamed;

/**
 * Reports a call made in a state that does not allow it, by throwing IllegalStateException with the
 * given text.
 */
public final class FailureReporter {
    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}
