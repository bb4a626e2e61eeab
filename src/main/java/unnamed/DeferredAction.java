/*
 * Performs one of three PlaybackController actions, picked by kind. Kind 0 passes the controller
 * to its callback's zzs unless the controller is released, kind 1 sets deferredFlag, and any other
 * value calls runDeferredUpdate.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzzh;

public final class DeferredAction implements Runnable {
    public final PlaybackController controller;
    public final byte kind;

    public DeferredAction(PlaybackController controller, byte kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                if (!controller.released) {
                    zzzh callback = controller.callback;
                    if (callback == null) {
                        // An unreleased controller with no callback ends here with a
                        // NullPointerException from throw null.
                        throw null;
                    }
                    callback.zzs(controller);
                    return;
                }
                return;
            case 1:
                controller.deferredFlag = true;
                return;
            default:
                controller.runDeferredUpdate();
                return;
        }
    }
}
