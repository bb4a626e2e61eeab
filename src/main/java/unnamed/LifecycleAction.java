/*
 * Deferred lifecycle step for DeferredLifecycleHelper. Type 0 forwards onStart to the helper's
 * delegate, and any other type forwards onResume.
 */
package unnamed;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class LifecycleAction implements LifecycleHook {
    public final byte type;
    public final DeferredLifecycleHelper helper;

    public LifecycleAction(DeferredLifecycleHelper deferredLifecycleHelper, byte type) {
        this.type = type;
        this.helper = deferredLifecycleHelper;
    }

    @Override
    public final int getLifecycleState() {
        // Type 0 reports state 4 and every other type reports 5, matching the start and resume
        // calls in runLifecycleEvent.
        switch (this.type) {
            case 0:
                return 4;
            default:
                return 5;
        }
    }

    @Override
    public final void runLifecycleEvent() {
        byte type = this.type;
        DeferredLifecycleHelper deferredLifecycleHelper = this.helper;
        switch (type) {
            case 0:
                // Reads the delegate field at run time, so it must be set by then or a
                // NullPointerException follows.
                deferredLifecycleHelper.a.onStart();
                return;
            default:
                LifecycleDelegate lifecycleDelegate = deferredLifecycleHelper.a;
                lifecycleDelegate.onResume();
                return;
        }
    }
}
