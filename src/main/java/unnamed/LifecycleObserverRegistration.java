/*
 * Pairs a lifecycle with an observer and adds the observer on construction, so creating this
 * object starts event delivery to it.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

public final class LifecycleObserverRegistration {
    public final Lifecycle lifecycle;
    public LifecycleEventObserver observer;

    public LifecycleObserverRegistration(Lifecycle lifecycle, LifecycleEventObserver observer) {
        this.lifecycle = lifecycle;
        this.observer = observer;
        lifecycle.addObserver(observer);
    }
}
