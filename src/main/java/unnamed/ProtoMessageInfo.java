package unnamed;

import androidx.datastore.preferences.protobuf.MessageLite;
import androidx.datastore.preferences.protobuf.ProtoSyntax;

/**
 * Metadata for one protobuf message type, read through the three accessors below.
 */
public interface ProtoMessageInfo {

    /**
     * Returns the default instance of the message.
     */

    MessageLite getDefaultInstance();

    /**
     * Returns the syntax used to define the message (proto2 or proto3).
     */

    ProtoSyntax getSyntax();

    /**
     * Returns whether the message uses the MessageSet wire format.
     */
    boolean isMessageSetWireFormat();
}
