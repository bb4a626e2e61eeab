/*
 * Pairs a capability listener with a capability string, so two wrappers built from the same
 * listener and string are equal and hash alike. It forwards each change event to the wrapped
 * listener.
 */
package unnamed;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;

public final class CapabilityListenerWrapper implements CapabilityClient.OnCapabilityChangedListener {
    public final CapabilityClient.OnCapabilityChangedListener listener;
    public final String capability;

    public CapabilityListenerWrapper(CapabilityClient.OnCapabilityChangedListener capabilityListener, String eventFilter) {
        listener = capabilityListener;
        capability = eventFilter;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class must match exactly, so a subclass instance is never equal. Both fields must be
        // non-null, because equals and hashCode dereference them.
        if (obj != null && CapabilityListenerWrapper.class == obj.getClass()) {
            CapabilityListenerWrapper capabilityListenerWrapper = (CapabilityListenerWrapper) obj;
            return listener.equals(capabilityListenerWrapper.listener) && capability.equals(capabilityListenerWrapper.capability);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (listener.hashCode() * 31) + capability.hashCode();
    }

    @Override
    public final void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        // Every event goes to the wrapped listener; capability takes part only in equality, not in
        // filtering.
        listener.onCapabilityChanged(capabilityInfo);
    }
}
