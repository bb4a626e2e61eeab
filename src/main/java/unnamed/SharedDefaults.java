/*
 * Holds one zzdzc, created when the class loads and shared through a static field.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdzc;

public abstract class SharedDefaults {

    public static final zzdzc SHARED = new zzdzc();
}
