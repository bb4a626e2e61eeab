package unnamed;

/** Failure helpers: each one throws. */
public final class Checks {

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
