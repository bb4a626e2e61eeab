/*
 * Holds one KSerializer, passed in as a key serializer.
 */
package unnamed;

import kotlinx.serialization.KSerializer;

public final class SerializerHolder {
    public final KSerializer serializer;

    public SerializerHolder(KSerializer keySerializer) {
        this.serializer = keySerializer;
    }
}
