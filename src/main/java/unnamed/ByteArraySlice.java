/*
 * Read-only byte sequence over a window of a shared byte array, given by offset and length, with
 * every index the methods take counted from offset. Sub-slices share the same array rather than
 * copying it. Equality against another array-backed sequence compares the raw bytes directly, and
 * other sequence types are asked to do the comparison themselves.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzfp;
import com.google.android.gms.internal.play_billing.zzgv;

public final class ByteArraySlice extends ByteSequence {
  public final byte[] bytes;
  public final int offset;
  public final int length;

  public ByteArraySlice(byte[] bytes, int offset, int length) {
    // Range check of offset and offset + length against the array length, done before any field is
    // set.
    zzfp.c(offset, offset + length, bytes.length);
    this.bytes = bytes;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public final byte a(int i) {
    // No check against length here; for example, with offset 4, a(0) reads bytes[4].
    return this.bytes[this.offset + i];
  }

  @Override
  public final int zzc(int i, int i2, int i3) {
    byte[] data = this.bytes;
    return zzgv.a(i, this.offset + i2, i3, data);
  }

  @Override
  public final int zzd() {
    return this.length;
  }

  @Override
  public final zzfp zze(int i, int i2) {
    int size = zzfp.c(i, i2, this.length);
    // A zero-length result gives the shared empty instance zzfp.zza; otherwise, for example with
    // offset 10 and i = 2, the new slice starts at bytes[12] over the same array.
    return size == 0 ? zzfp.zza : new ByteArraySlice(this.bytes, this.offset + i, size);
  }

  @Override
  public final void zzf(byte[] target, int i, int i2, int i3) {
    // Copies i3 bytes from index i of this slice into target starting at index i2.
    System.arraycopy(this.bytes, this.offset + i, target, i2, i3);
  }

  @Override
  public final void b(ByteWriter writer) {
    int i = this.offset;
    int i2 = this.length;
    writer.write(this.bytes, i, i2);
  }

  @Override
  public final boolean zzh(zzfp other) {
    // Only the first length bytes are compared, so this slice may not be longer than other; for
    // other sequence types the comparison is handed to other.zzh(this).
    boolean isWrapped = other instanceof WrappedByteArray;
    if (isWrapped || (other instanceof ByteArraySlice)) {
      int otherSize = other.zzd();
      int i = this.length;
      if (i > otherSize) {
        throw new IllegalArgumentException("Length too large: " + i + i);
      }
      if (i > other.zzd()) {
        Failures.illegalArgument(
            StringConcat.concatFour(i, "Ran off end of other: 0, ", ", ", other.zzd()));
        return false;
      }
      byte[] data = this.bytes;
      int start = this.offset;
      if (isWrapped) {
        WrappedByteArray wrappedByteArray = (WrappedByteArray) other;
        byte[] otherBytes = wrappedByteArray.bytes;
        return zzfp.d(data, start, 0, otherBytes, i);
      }
      if (other instanceof ByteArraySlice) {
        ByteArraySlice byteArraySlice = (ByteArraySlice) other;
        byte[] sliceBytes = byteArraySlice.bytes;
        // A slice argument is compared from its own offset, while a WrappedByteArray is compared
        // from index 0.
        return zzfp.d(data, start, byteArraySlice.offset, sliceBytes, i);
      }
      return other.zze(0, i).equals(zze(start, i + start));
    }
    return other.zzh(this);
  }
}
