/*
 * Holds one shared companion instance, created once when the class loads.
 */
package unnamed;

import androidx.privacysandbox.ads.adservices.common.AdData$Ext10Impl$Companion;

public abstract class AdDataConstants {
    public static final AdData$Ext10Impl$Companion companion = new AdData$Ext10Impl$Companion(null);
}
