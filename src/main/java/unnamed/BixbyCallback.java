package unnamed;

/**
 * The task BixbyInterceptor runs once its AvsService connection is ready. Kind 0 has nothing
 * more to do: the connection itself is what the interceptor waits for.
 */
public final class BixbyCallback implements Runnable {
    public final byte kind;

    public BixbyCallback(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
    }
}
