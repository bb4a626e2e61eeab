package unnamed;

import com.google.android.gms.internal.consent_sdk.zzav;

/** Holds a shared {@link zzav} instance. */
public abstract class ConsentHolder {
  /**
   * Created once during class initialization and shared by every caller.
   */
  public static final zzav client = new zzav();
}
