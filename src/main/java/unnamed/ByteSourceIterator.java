/*
 * Walks the bytes of a zziei from index 0 up to the count its zzb returned at construction,
 * reading each with c; zza returns the next byte and advances the position.
 */
package unnamed;

import com.google.android.gms.internal.ads.zziei;

/** Source iterator for a {@link zziei}. */
public final class ByteSourceIterator extends BaseByteIterator {
  public final zziei source;
  public int position;
  public final int size;

  public ByteSourceIterator(zziei source) {
    this.source = source;
    this.position = 0;
    this.size = source.zzb();
  }

  public final boolean hasNext() {
    byte hasMore;
    if (this.position < this.size) {
      hasMore = 1;
    } else {
      hasMore = 0;
    }

    if (hasMore != 0) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public final byte zza() {
    int current = this.position;
    if (current < this.size) {
      this.position = current + 1;
      return this.source.c(current);
    } else {
      // Past the end, 0 is returned only if Checks.noSuchElement returns normally.
      Checks.noSuchElement();
      return 0;
    }
  }
}
