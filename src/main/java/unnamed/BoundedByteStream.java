package unnamed;

import androidx.datastore.preferences.protobuf.ByteString;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;

/**
 * A ByteString which only exposes a slice of its internal byte array.
 */
public final class BoundedByteStream extends WrappedByteString {
  public final int offset;
  public final int length;

  public BoundedByteStream(byte[] bytes, int offset, int length) {
    super(bytes);
    // checkRange rejects a negative offset or a slice that runs past the array before any field is
    // set; offset 2 with length 5 needs at least 7 bytes.
    ByteString.checkRange(offset, offset + length, bytes.length);
    this.offset = offset;
    this.length = length;
  }

  // =================================================================
  // Serializable

  private static final long serialVersionUID = 1L;

  /*
   * Instances are serialized through writeReplace() instead.
   */
  private void readObject(ObjectInputStream in) throws IOException {
    throw new InvalidObjectException("BoundedByteStream instances are not to be serialized directly");
  }

  @Override
  public byte byteAt(int index) {
    ByteString.checkIndex(index, length);
    // The index is checked against the slice length, not the array, so index 0 reads
    // bytes[offset].
    return bytes[offset + index];
  }

  @Override
  public byte e(int index) {
    // Unchecked access relative to the start of the slice.
    return bytes[offset + index];
  }

  @Override
  public int size() {
    return length;
  }

  @Override
  public int getOffset() {
    return offset;
  }

  @Override
  public void copyToInternal(
      byte[] target, int sourceOffset, int targetOffset, int numberToCopy) {
    // sourceOffset counts from the slice start, so it is shifted by offset into the backing array.
    System.arraycopy(bytes, offset + sourceOffset,
        target, targetOffset, numberToCopy);
  }

  /**
   * Replaces this slice with a plain WrappedByteString holding a copy of its bytes.
   */
  public Object writeReplace() {
    // Only the slice's bytes are copied, so the stream never holds this type and readObject can
    // refuse it.
    return new WrappedByteString(toByteArray());
  }
}
