/*
 * Deferred callback that, when run, forwards primary, secondary and payload to a listener reached
 * through target. kind picks the call: 0 for onComplicationUpdate, 1 for onComplicationActivated,
 * and any other value for onActivityResized.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationManager;

public final class ComplicationCallbackTask implements Runnable {
    public final byte kind;
    public final Binder target;
    public final int primary;
    public final int secondary;
    public final Object payload;

    public ComplicationCallbackTask(Binder binder, int i, int i2, Object obj, byte b) {
        this.kind = b;
        this.target = binder;
        this.primary = i;
        this.secondary = i2;
        this.payload = obj;
    }

    @Override
    public final void run() {
        byte b = kind;
        Object obj = payload;
        int i = secondary;
        int i2 = primary;
        Binder binder = target;
        switch (b) {
            // Kinds 0 and 1 need target to be an a_2 and payload to be a ComplicationManager; a
            // mismatch fails with ClassCastException only when run is called.
            case 0:
                ((android.support.wearable.complications.a_2) binder).c.onComplicationUpdate(i2, i, (ComplicationManager) obj);
                return;
            case 1:
                ((android.support.wearable.complications.a_2) binder).c.onComplicationActivated(i2, i, (ComplicationManager) obj);
                return;
            // Any other kind needs an ActivityListenerHolder target and a Bundle payload.
            default:
                ((ActivityListenerHolder) binder).listener.onActivityResized(i2, i, (Bundle) obj);
                return;
        }
    }
}
