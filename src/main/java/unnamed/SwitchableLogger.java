package unnamed;

import com.google.android.gms.internal.measurement.zzaat;
import com.google.android.gms.internal.measurement.zzabe;
import com.google.android.gms.internal.measurement.zzzj;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

/**
 * Logger that has a delegate that can be changed at runtime.
 *
 */
public final class SwitchableLogger extends zzaat {
  /**
   * The shared instance starts with the delegate from zzaat.zze().
   */
  public static final SwitchableLogger INSTANCE = new SwitchableLogger(zzaat.zze());

  public final AtomicReference target;

  public SwitchableLogger(zzaat target) {
    // The AtomicReference lets another thread swap the delegate; each call reads it once and uses
    // whichever is current.
    this.target = new AtomicReference(target);
  }

  @Override
  public zzabe zzc() {
    return ((zzaat) target.get()).zzc();
  }

  @Override
  public zzzj zzd() {
    return ((zzaat) target.get()).zzd();
  }

  @Override
  public boolean zzb(String name, Level level, boolean flag) {
    // Forwards to the current delegate and reports its answer.
    return ((zzaat) target.get()).zzb(name, level, flag);
  }
}
