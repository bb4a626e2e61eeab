/*
 * Adapts a ByteArrayInputStream to ByteArrayDataInput by wrapping it in a DataInputStream and
 * passing each read through to it. ByteArrayDataInput methods declare no checked exceptions. So
 * every IOException, including EOFException when the bytes run out, goes to
 * ErrorLogger.throwIllegalStateCause, and the default value after it is returned only if that call
 * comes back normally. readByte alone sends EOFException there and other IOExceptions to
 * Checks.report. All reads advance one shared stream, so the order of calls must match the byte
 * layout.
 */
package unnamed;

import com.google.common.io.ByteArrayDataInput;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class DataInputReader implements ByteArrayDataInput {

    /**
     * Multi-byte values are read big-endian, as DataInputStream defines. For example, readInt on
     * bytes 00 00 01 02 gives 258.
     */
    public final DataInputStream stream;

    public DataInputReader(ByteArrayInputStream stream) {
        this.stream = new DataInputStream(stream);
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final boolean readBoolean() {
        boolean value;
        try {
            // Any nonzero byte reads as true; only 0 reads as false.
            value = this.stream.readBoolean();
            return value;
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return false;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final byte readByte() {
        byte value;
        try {
            value = this.stream.readByte();
            return value;
        } catch (EOFException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return 0;
        } catch (IOException ex2) {
            Checks.report(ex2);
            return 0;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final char readChar() {
        char value;
        try {
            // Consumes two bytes as one big-endian UTF-16 code unit, so 00 41 gives 'A'.
            value = this.stream.readChar();
            return value;
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return 0;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final double readDouble() {
        double value;
        try {
            // Reads eight bytes as a long and converts them with Double.longBitsToDouble.
            value = this.stream.readDouble();
            return value;
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return 0.0;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final float readFloat() {
        float value;
        try {
            value = this.stream.readFloat();
            return value;
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return 0.0f;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final void readFully(byte[] b) {
        try {
            // Reads until b is full. If fewer bytes remain, EOFException is raised after the
            // available bytes are consumed. A zero-length array reads nothing.
            this.stream.readFully(b);
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final int readInt() {
        int value;
        try {
            value = this.stream.readInt();
            return value;
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return 0;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final String readLine() {
        String line;
        try {
            // Reads bytes as Latin-1 chars up to \n, \r or \r\n, which are dropped. At end of
            // stream it returns null instead of throwing.
            line = this.stream.readLine();
            return line;
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return null;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final long readLong() {
        long value;
        try {
            value = this.stream.readLong();
            return value;
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return 0L;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final short readShort() {
        short value;
        try {
            value = this.stream.readShort();
            return value;
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return 0;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final String readUTF() {
        String value;
        try {
            // Expects a two-byte unsigned length followed by modified UTF-8. Malformed bytes raise
            // UTFDataFormatException, an IOException, which goes to the same handler.
            value = this.stream.readUTF();
            return value;
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return null;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final int readUnsignedByte() {
        int value;
        try {
            // Gives 0 to 255, so byte FF reads as 255 where readByte gives -1.
            value = this.stream.readUnsignedByte();
            return value;
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return 0;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final int readUnsignedShort() {
        int value;
        try {
            // Gives 0 to 65535 from two bytes, so FF FE reads as 65534.
            value = this.stream.readUnsignedShort();
            return value;
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return 0;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final int skipBytes(int i) {
        int bytes;
        try {
            // May skip fewer than i bytes and returns the real count. It gives 0 at end of stream,
            // or when i is zero or negative, without throwing.
            bytes = this.stream.skipBytes(i);
            return bytes;
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
            return 0;
        }
    }

    @Override // com.google.common.io.ByteArrayDataInput
    public final void readFully(byte[] b, int off, int len) {
        try {
            // An off or len outside b throws IndexOutOfBoundsException, which is not caught here.
            this.stream.readFully(b, off, len);
        } catch (IOException ex) {
            ErrorLogger.throwIllegalStateCause(ex);
        }
    }
}
