/*
 * Map key that pairs an int with an object compared by reference, not by equals.
 */
package unnamed;

import androidx.datastore.preferences.protobuf.MessageLite;

public final class IdentityKey {
    public final int index;
    public final Object value;

    public IdentityKey(int i, MessageLite messageLite) {
        this.value = messageLite;
        this.index = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IdentityKey)) {
            return false;
        }
        IdentityKey identityKey = (IdentityKey) obj;
        if (this.value == identityKey.value && this.index == identityKey.index) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal keys share both object and index, so they hash the same. Keys on one object differ
        // by their index difference, and overflow in the product just wraps.
        return System.identityHashCode(this.value) * 65535 + this.index;
    }
}
