/*
 * Adapts an OutputStream to an okio Sink. write() drains the requested bytes from the head of the
 * given Buffer, one segment at a time, into the stream. flush, close and timeout pass straight
 * through to the wrapped stream and Timeout.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import okio.Buffer;
import okio.Segment;
import okio.SegmentPool;
import okio.Sink;
import okio.Timeout;
import okio._SegmentedByteString;

public final class OutputStreamSink implements Sink {
    public final OutputStream out;
    public final Timeout timeout;

    public OutputStreamSink(OutputStream outputStream, Timeout timeout) {
        this.out = outputStream;
        this.timeout = timeout;
    }

    @Override
    public final void close() throws IOException {
        this.out.close();
    }

    @Override
    public final void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public final Timeout timeout() {
        return this.timeout;
    }

    @Override
    public final String toString() {
        return "sink(" + this.out + ")";
    }

    @Override
    public final void write(Buffer buffer, long byteCount) throws IOException {
        // Throws if byteCount is negative or larger than the buffer holds, so the loop never reads
        // past the buffer's data.
        _SegmentedByteString.checkOffsetAndCount(buffer.size(), 0L, byteCount);
        while (byteCount > 0) {
            this.timeout.throwIfReached();
            Segment segment = buffer.head;
            // Writes at most the unread part of the head segment; e.g. 10000 bytes with 8192
            // readable in the head writes 8192 now and 1808 on the next pass.
            int min = (int) Math.min(byteCount, segment.limit - segment.pos);
            this.out.write(segment.data, segment.pos, min);
            segment.pos += min;
            long written = (long) min;
            byteCount -= written;
            buffer.setSize$okio(buffer.size() - written);
            // Release fully consumed segments back to the pool
            if (segment.pos == segment.limit) {
                buffer.head = segment.pop();
                SegmentPool.recycle(segment);
            }
        }
    }
}
