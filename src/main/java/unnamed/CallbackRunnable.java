/*
 * Runs one of two actions on a DeferredAction2: kind zero deactivates it via setActive(false), and
 * any other kind calls finish.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final byte kind;
    public final DeferredAction2 owner;

    public CallbackRunnable(DeferredAction2 deferredAction, byte b) {
        this.kind = b;
        this.owner = deferredAction;
    }

    @Override
    public final void run() {
        if (this.kind != 0) {
            this.owner.finish();
        } else {
            this.owner.setActive(false);
        }
    }
}
