/*
 * Declares the operations a schema performs on message objects: writing to a ProtoWriter, parsing
 * a byte range with an extension registry, merging, making immutable, checking initialization, and
 * computing size, hash and equality.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzgp;

import java.io.IOException;

public interface MessageSchema {
    void writeTo(Object message, ProtoWriter writer) throws IOException;
    Object zze();
    boolean isInitialized(Object message);
    void makeImmutable(Object message);
    void mergeInto(Object destination, Object source);
    void parseFrom(Object message, byte[] data, int offset, int limit, ExtensionRegistry extensionRegistry);
    int getSerializedSize(zzgp message);
    int computeHashCode(zzgp message);
    boolean isEquivalent(zzgp first, zzgp second);
}
