package unnamed;

import java.util.Arrays;

/**
 * A growable byte buffer that only accepts data while it is enabled.
 */
public final class ByteArrayWriter
{

    /** The byte buffer that contains the output data. */
    public byte buffer[];

    /** Whether data is enabled for inclusion in the buffer or not. */
    public boolean enabled;

    /** The current position in the output data buffer. */
    public int position;

    public int limit;

    public static final byte PREFIX[] = { 0, 0, 1 };

    public byte pendingByte;



    /**
     * Appends a range of bytes to the buffer.
     *
     * @param array The array to write to the buffer.
     * @param start The index within the byte array to start writing from.
     * @param end   The index within the byte array to finish writing at.  This is exclusive.
     */
    public final void write(byte[] array, int start, int end) {
        // Skip over the data if the stream is disabled.
        if (enabled == false) return;

        // Resize the buffer if it is too small to contain the contents.
        int count = end - start;
        // Works on a local reference; the field is updated only when a larger copy replaces it.
        byte[] localBuffer = buffer;
        int length = localBuffer.length;

        int targetSize = position + count;
        if (length < targetSize) {
            // Grows to twice the required size so later writes resize less often: position 10,
            // count 6 and capacity 12 give a new capacity of 32.
            localBuffer = Arrays.copyOf(localBuffer, 2 * targetSize);
            buffer = localBuffer;
        }

        // Write the bytes to the target buffer.
        System.arraycopy(array, start, localBuffer, position, count);

        // Update the current position.
        position += count;
    }

}
