/*
 * Holds a protobuf message's default instance, an info string and an object table. It decodes a
 * flags int from the leading chars of the info string, and getSyntax and isMessageSetWireFormat
 * read that int.
 */
package unnamed;

import androidx.datastore.preferences.protobuf.MessageLite;
import androidx.datastore.preferences.protobuf.ProtoSyntax;

public final class MessageInfo implements ProtoMessageInfo {
    public final int flags;
    public final MessageLite message;
    public final Object[] objects;
    public final String info;

    public MessageInfo(MessageLite defaultInstance, String info, Object[] objects) {
        this.message = defaultInstance;
        this.info = info;
        this.objects = objects;
        // Flags are packed into leading chars, 13 bits per char at or above 0xD800
        char first = info.charAt(0);
        // An empty info string throws StringIndexOutOfBoundsException here. A string made only of
        // chars at or above 0xD800 throws in the loop below.
        if (first < 55296) {
            this.flags = first;
            return;
        }
        // Each char at or above 0xD800 adds its low 13 bits at the current shift. The first char
        // below 0xD800 ends the value with all its bits. For example, 0xD805 then 0x0002 gives 5 |
        // (2 << 13) = 16389.
        int value = first & 8191;
        int shift = 13;
        int index = 1;
        while (true) {
            int next = index + 1;
            char c = info.charAt(index);
            if (c >= 55296) {
                value |= (c & 8191) << shift;
                shift += 13;
                index = next;
            } else {
                this.flags = value | (c << shift);
                return;
            }
        }
    }

    @Override
    public final MessageLite getDefaultInstance() {
        return this.message;
    }

    @Override
    public final ProtoSyntax getSyntax() {
        int i = this.flags;
        // Bit 1 takes precedence over bit 4: flags 5 give PROTO2, 4 give EDITIONS, and 0 give
        // PROTO3.
        if ((i & 1) != 0) {
            return ProtoSyntax.PROTO2;
        }
        return (i & 4) == 4 ? ProtoSyntax.EDITIONS : ProtoSyntax.PROTO3;
    }

    @Override // unnamed.ProtoMessageInfo
    public final boolean isMessageSetWireFormat() {
        return (this.flags & 2) == 2;
    }

}
