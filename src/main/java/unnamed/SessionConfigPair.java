/*
 * Immutable pair of a zzxo session and a zzxm config. The constructor takes the session before the
 * config.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzxm;
import com.google.android.gms.internal.ads.zzxo;

public final class SessionConfigPair {
    public final zzxm config;
    public final zzxo session;

    public SessionConfigPair(zzxo session, zzxm config) {
        this.session = session;
        this.config = config;
    }
}
