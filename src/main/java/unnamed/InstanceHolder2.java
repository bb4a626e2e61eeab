/*
 * Holds one shared zzedy, created when this class is initialized.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzedy;

public abstract class InstanceHolder2 {
    public static final zzedy gmsgEx = new zzedy();
}
