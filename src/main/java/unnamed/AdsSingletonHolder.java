/*
 * Holds one zzfmo, built when the class loads and shared through a public static field.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfmo;

public abstract class AdsSingletonHolder {
    public static final zzfmo instance = new zzfmo();
}
