/*
 * Forwards each ad click: every onAdClicked call goes straight to onAdClicked on the delegate's
 * field a.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zza;
import com.google.android.gms.internal.ads.zzdxf;

public final class AdClickForwarder implements zza {
    public final zzdxf delegate;

    public AdClickForwarder(zzdxf delegate) {
        this.delegate = delegate;
    }

    @Override // com.google.android.gms.ads.internal.client.zza
    public final void onAdClicked() {
        this.delegate.a.onAdClicked();
    }
}
