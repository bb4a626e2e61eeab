/*
 * Turns each typed write of Guava's Hasher into single-byte putByte calls in little-endian order,
 * so a subclass gets booleans, chars, shorts, ints, longs, floats, doubles, strings and funneled
 * objects from its putByte and ranged putBytes. Wider values are split from the lowest byte up,
 * floats and doubles go through their raw bit patterns, and strings are either charset-encoded or
 * written as raw UTF-16 code units.
 */
package unnamed;

import com.google.common.hash.Funnel;
import com.google.common.hash.Hasher;
import com.google.common.hash.PrimitiveSink;

import java.nio.charset.Charset;

public abstract class AbstractHasher implements Hasher {
    @Override
    public final Hasher putBoolean(boolean z) {
        // Writes one byte: 1 for true and 0 for false.
        return putByte(z ? (byte) 1 : (byte) 0);
    }

    @Override
    public Hasher putBytes(byte[] bArr) {
        return putBytes(bArr, 0, bArr.length);
    }

    @Override
    public Hasher putChar(char c) {
        // Writes the low byte first, so 'A' (0x0041) becomes 0x41 then 0x00.
        putByte((byte) c);
        putByte((byte) (c >>> 8));
        return this;
    }

    @Override
    public final Hasher putDouble(double d) {
        // Raw bits keep every NaN payload distinct, so two NaNs with different bit patterns feed
        // different bytes.
        return putLong(Double.doubleToRawLongBits(d));
    }

    @Override
    public final Hasher putFloat(float f) {
        return putInt(Float.floatToRawIntBits(f));
    }

    @Override
    public Hasher putInt(int i) {
        // For example, 0x12345678 is written as 0x78, 0x56, 0x34, 0x12.
        putByte((byte) i);
        putByte((byte) (i >>> 8));
        putByte((byte) (i >>> 16));
        putByte((byte) (i >>> 24));
        return this;
    }

    @Override
    public Hasher putLong(long j) {
        // Shifts of 0, 8, …, 56 give eight bytes, lowest first, and the byte cast keeps only the
        // low 8 bits of each shift.
        for (int i = 0; i < 64; i += 8) {
            putByte((byte) ((int) (j >>> i)));
        }
        return this;
    }

    @Override
    public final Hasher putObject(Object obj, Funnel funnel) {
        // The funnel writes its fields straight into this hasher, and this hasher is returned
        // whatever the funnel does.
        funnel.funnel(obj, this);
        return this;
    }

    @Override
    public Hasher putShort(short s) {
        putByte((byte) s);
        putByte((byte) (s >>> 8));
        return this;
    }

    @Override
    public Hasher putString(CharSequence charSequence, Charset charset) {
        // The bytes depend on the charset, so the same text under UTF-8 and UTF-16 feeds different
        // input.
        return putBytes(charSequence.toString().getBytes(charset));
    }

    @Override
    public final Hasher putUnencodedChars(CharSequence charSequence) {
        // No charset is involved: each UTF-16 code unit goes through putChar as two bytes, and a
        // surrogate pair counts as two units.
        int length = charSequence.length();
        for (int i = 0; i < length; i++) {
            putChar(charSequence.charAt(i));
        }
        return this;
    }
}
