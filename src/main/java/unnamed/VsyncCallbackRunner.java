/*
 * A Runnable that, when run, passes its handler to postVsyncCallback on the handler's
 * choreographer field.
 */
package unnamed;

public final class VsyncCallbackRunner implements Runnable {
    public final VsyncCallbackHandler target;

    public VsyncCallbackRunner(VsyncCallbackHandler handler) {
        this.target = handler;
    }

    @Override
    public final void run() {
        VsyncCallbackHandler handler = this.target;
        handler.choreographer.postVsyncCallback(handler);
    }
}
