/*
 * Operations a message schema provides: equality, serialized size, hashing, merging, parsing a
 * byte range, writing, making a message immutable, creating instances and checking initialization.
 */
package unnamed;

import com.google.android.gms.internal.wearable.zzcg;

public interface MessageSchema2 {
    boolean equalsMessage(zzcg message, zzcg other);

    int getSerializedSize(zzcg message);

    int computeHash(zzcg message);

    void mergeFrom(Object obj, Object obj2);

    void parseFrom(Object obj, byte[] bArr, int i, int i2, DecodeState decodeState);

    void writeTo(Object obj, MessageReader messageReader);

    void makeImmutable(Object obj);

    Object newInstance();

    boolean isInitialized(Object obj);
}
