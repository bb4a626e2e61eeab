/*
 * Holds one shared zzdze instance, created when the class is initialized.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdze;

public abstract class AdsInstanceHolder {
    public final static zzdze instance = new zzdze();
}
