/*
 * Carries a message and a byte code without recording a stack trace, which keeps construction
 * cheap.
 */
package unnamed;

public final class LightweightException extends Throwable {

    // Skips capturing the stack trace.
    @Override
    public final Throwable fillInStackTrace() {
        return this;
    }

    public final byte code;

    public LightweightException(final String message, final byte action) {
        super(message);
        this.code = action;
    }
}
