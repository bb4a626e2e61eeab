package unnamed;

import java.util.NoSuchElementException;

/**
 * Reports a call made in a state that does not allow it, by throwing IllegalStateException with the
 * given text, and a read past an iterator's end by throwing NoSuchElementException.
 */
public final class FailureReporter {
    public static void report(String message) {
        throw new IllegalStateException(message);
    }

    public static void noSuchElement(String message) {
        throw new NoSuchElementException(message);
    }
}
