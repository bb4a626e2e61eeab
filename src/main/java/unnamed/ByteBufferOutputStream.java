/*
 * Extends ByteArrayOutputStream so callers can read its internal array and byte count directly,
 * and can bulk-append the remaining bytes of a ByteBuffer. The exposed array can be longer than
 * the written data, so readers of getBuffer or getBufferCopy must pair it with getCount or length.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class ByteBufferOutputStream extends ByteArrayOutputStream {
    public final byte kind;

    public ByteBufferOutputStream() {
        this.kind = (byte) 2;
    }

    public final int getCount() {
        return this.count;
    }

    public ByteBufferOutputStream(int i, byte b) {
        super(i);
        this.kind = b;
    }

    /**
     * Grows the array to exactly count plus remaining rather than by a margin, so repeated appends
     * copy it each time; for example, count 10, remaining 5 and length 12 give a new 15-byte
     * array.
     */
    public final void append(ByteBuffer byteBuffer) {
        int remaining = byteBuffer.remaining();
        int i = this.count;
        byte[] bArr = this.buf;
        int length = bArr.length;
        if (i + remaining > length) {
            this.buf = Arrays.copyOf(bArr, i + remaining);
        }
        // The bulk get moves the ByteBuffer's position forward by remaining, which leaves the
        // buffer with nothing left to read.
        byteBuffer.get(this.buf, this.count, remaining);
        this.count += remaining;
    }

    public final byte[] getBuffer() {
        return this.buf;
    }

    public final int length() {
        return this.count;
    }

    /**
     * Both branches return the live internal array, not a copy; kind 1 only adds a null check
     * first.
     */
    public final byte[] getBufferCopy() {
        switch (this.kind) {
            case 1:
                byte[] bArr = this.buf;
                // Fails fast if the buffer is missing
                bArr.getClass();
                return bArr;
            default:
                return this.buf;
        }
    }
}
