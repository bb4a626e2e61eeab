/*
 * Holds one shared zzdpd, created when this class is initialized.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdpd;

public abstract class InstanceHolder {
    public static final zzdpd INSTANCE;

    static {
        INSTANCE = new zzdpd();
    }
}
