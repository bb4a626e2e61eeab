package unnamed;

import com.google.android.gms.internal.play_billing.zzhr;

/** Represents message information inside a generated class in a form that can be easily consumed by the runtime. */
public final class RawMessageInfo
{

    /** Message instance for which structural information is being provided. */
    public final zzhr messageInfo;

    /** Defines the structural information of the message in a packed form. */
    public final String info;

    /** Array containing the objects that comprise the structural information. */
    public final Object[] objects;

    /** Contains the flags for the raw info. */
    public final int flags;


    // Public Methods

    /**
     * Creates a new instance with the given structural information about a given {@link zzhr} instance.
     *
     * @param messageInfo Message instance for which structural information is being provided.
     * @param info          The packed string representation of the structure of the message.
     * @param objects       Objects needed for encoding this instance. See {@link #objects} for more details.
     */
    public RawMessageInfo(zzhr messageInfo, String info, Object[] objects) {
        this.messageInfo = messageInfo;
        this.info = info;
        this.objects = objects;

        // Decode the flags, packed in 13-bit chunks at the start of the info string.
        int bitMask = 0;

        // An empty info string throws StringIndexOutOfBoundsException here.
        char a = info.charAt(0);
        // Chars from 0xd800 upward carry 13 payload bits each, low chunk first; the first char
        // below 0xd800 ends the value and is shifted in whole.
        if (a < 0xd800) {
            bitMask = a;
        } else {
            int result = a & 0x1fff;
            int position = 1;
            int y = 13;
            while (true) {
                char b = info.charAt(position++);
                if (b >= 0xd800) {
                    result |= (b & 0x1fff) << y;
                    y += 13;
                } else {
                    bitMask = result | (b << y);
                    break;
                }
            }
        }

        this.flags = bitMask;
    }


    // Query Methods

    /**
     * Gets the proto syntax referenced by the given proto.
     *
     * @return The syntax used by the messages.
     */
    public final int getSyntax() {
        // Bit 0x1 is tested first, so it wins when 0x4 is also set.
        if ((flags & 0x1) != 0) {
            return 1;
        } else if ((flags & 0x4) == 4) {
            return 3;
        } else {
            return 2;
        }
    }

}
