/*
 * Holds a named Gservices value with a default, and uses a one-byte kind code to pick which boxed
 * type that default is cast to when zza handles a value.
 */
package unnamed;

import com.google.android.gms.common.config.GservicesValue;
import com.google.android.gms.common.internal.Preconditions;

/**
 * A GservicesValue whose value type is selected by a kind code.
 */
public final class TypedGservicesValue extends GservicesValue {

  /**
   * Kind code read by zza: 0 Boolean, 1 Long, 2 Integer, 3 Float, any other value String.
   */
  public final byte kind;

  public TypedGservicesValue(String name, Object value, byte kind) {
    super(name, value);
    this.kind = kind;
  }

  // Every branch fails: the null check always throws.
  @Override
  public Object zza(String value) {
    // An unlisted kind such as 7 falls to the default branch, which treats the stored default as a
    // String.
    switch (kind) {
      case 0: {
        Preconditions.checkNotNull(null);
        Boolean defaultValue = (Boolean) this.zzb;
        throw null;
      }
      case 1: {
        Preconditions.checkNotNull(null);
        Long defaultValue = (Long) this.zzb;
        throw null;
      }
      case 2: {
        Preconditions.checkNotNull(null);
        Integer defaultValue = (Integer) this.zzb;
        throw null;
      }
      case 3: {
        Preconditions.checkNotNull(null);
        Float defaultValue = (Float) this.zzb;
        throw null;
      }

      default: {
        Preconditions.checkNotNull(null);
        String defaultValue = (String) this.zzb;
        throw null;
      }
    }
  }
}
