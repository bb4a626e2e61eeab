/*
 * Forwards an ad-metadata change to a remote interface, picking one of two owner/remote type
 * pairings by the type code. Type 0 casts the owner to zzfku and the remote to zzdn, and any other
 * value casts them to zzfla and zzby. The constructor's arguments must match the code, or the cast
 * throws ClassCastException. The remote is called only while the owner's checked field is
 * non-null.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzby;
import com.google.android.gms.ads.internal.client.zzdn;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.rewarded.OnAdMetadataChangedListener;
import com.google.android.gms.internal.ads.zzbev;
import com.google.android.gms.internal.ads.zzfku;
import com.google.android.gms.internal.ads.zzfla;

public final class AdMetadataListener implements OnAdMetadataChangedListener {
    public final byte type;
    public final IInterface remote;
    public final zzbev owner;

    public AdMetadataListener(zzbev appOpenAd, IInterface iInterface, byte type) {
        this.type = type;
        this.remote = iInterface;
        this.owner = appOpenAd;
    }

    @Override // com.google.android.gms.ads.rewarded.OnAdMetadataChangedListener
    public final void onAdMetadataChanged() {
        switch (this.type) {
            case 0:
                zzfku zzfkuVar = (zzfku) this.owner;
                if (zzfkuVar.k != null) {
                    try {
                        ((zzdn) this.remote).zze();
                        return;
                    } catch (RemoteException e) {
                        int i = zze.zza;
                        zzo.zzl("#007 Could not call remote method.", e);
                        return;
                    }
                }
                return;
            default:
                zzfla zzflaVar = (zzfla) this.owner;
                // This is the same guard as type 0, but on field f of zzfla; when it is null,
                // nothing is called.
                if (zzflaVar.f != null) {
                    try {
                        ((zzby) this.remote).zze();
                        return;
                    } catch (RemoteException e2) {
                        int i2 = zze.zza;
                        zzo.zzl("#007 Could not call remote method.", e2);
                        return;
                    }
                }
                return;
        }
    }
}
