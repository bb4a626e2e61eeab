/*
 * Holds one shared CsiUrlBuilder_Factory, created when the class is first initialised.
 */
package unnamed;

import com.google.android.gms.ads.nonagon.util.logging.csi.CsiUrlBuilder_Factory;

public abstract class CsiUrlFactoryHolder {
    public static final CsiUrlBuilder_Factory factory = new CsiUrlBuilder_Factory();
}
