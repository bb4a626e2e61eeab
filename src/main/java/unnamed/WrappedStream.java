/*
 * Wraps another zzzi and forwards each of the five methods shown to the wrapped stream, unchanged.
 * It also keeps the given list, converted by zzgxm.zzq, in tracks, which none of these methods
 * read.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgxm;
import com.google.android.gms.internal.ads.zzme;
import com.google.android.gms.internal.ads.zzzi;

import java.util.List;

public final class WrappedStream implements zzzi {
  public final zzzi stream;
  public final zzgxm tracks;

  public WrappedStream(zzzi stream, List list) {
    this.stream = stream;
    this.tracks = zzgxm.zzq(list);
  }

  @Override // com.google.android.gms.internal.ads.zzzi
  public final long zzb() {
    return this.stream.zzb();
  }

  @Override // com.google.android.gms.internal.ads.zzzi
  public final long zzc() {
    return this.stream.zzc();
  }

  @Override // com.google.android.gms.internal.ads.zzzi
  public final boolean zzd(zzme format) {
    return this.stream.zzd(format);
  }

  @Override // com.google.android.gms.internal.ads.zzzi
  public final boolean zze() {
    return this.stream.zze();
  }

  @Override // com.google.android.gms.internal.ads.zzzi
  public final void zzf(long positionUs) {
    this.stream.zzf(positionUs);
  }
}
