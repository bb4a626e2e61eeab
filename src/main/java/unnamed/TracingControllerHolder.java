/*
 * Holds one shared TracingControllerImpl, created when the class initializes.
 */
package unnamed;

import androidx.webkit.internal.TracingControllerImpl;

public abstract class TracingControllerHolder {
    public static final TracingControllerImpl tracingController = new TracingControllerImpl();
}
