/*
 * Forwards one stored value to a listener whose type is chosen by the kind code given at
 * construction. The zza callback receives the listener as an Object, casts it to the type for that
 * kind, and calls the matching method. That method gets either the whole value or only its zza
 * field. Kinds 0 to 11 each have their own branch, and every other code goes to the default
 * branch.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzbh;
import com.google.android.gms.ads.internal.client.zzbk;
import com.google.android.gms.ads.internal.client.zzcs;
import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.zzbhc;
import com.google.android.gms.internal.ads.zzbhg;
import com.google.android.gms.internal.ads.zzcdd;
import com.google.android.gms.internal.ads.zzcdh;
import com.google.android.gms.internal.ads.zzdds;
import com.google.android.gms.internal.ads.zzddt;
import com.google.android.gms.internal.ads.zzdef;
import com.google.android.gms.internal.ads.zzdjm;
import com.google.android.gms.internal.ads.zzfii;

public final class ListenerNotifier implements zzdjm, zzfii {
    public final zze value;
    public final byte kind;

    public ListenerNotifier(zze value, byte kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void zza(Object obj) throws RemoteException {
        // The cast depends only on kind, so a listener of any other type throws ClassCastException
        // instead of being skipped.
        switch (kind) {
            case 0:
                ((zzdds) obj).zzdJ(value);
                return;
            case 1:
                ((zzdef) obj).zzj(value);
                return;
            case 2:
                ((zzddt) obj).zzc(value);
                return;
            // Kinds 3, 8 and 11 pass value.zza instead of value. Kinds 3 and 6 share a listener
            // type but call different methods, and so do kinds 7 and 8, and kinds 10 and 11.
            case 3:
                ((zzbh) obj).zzb(value.zza);
                return;
            case 4:
                ((zzbk) obj).zzb(value);
                return;
            case 5:
                ((zzcs) obj).zza(value);
                return;
            case 6:
                ((zzbh) obj).zzc(value);
                return;
            case 7:
                ((zzbhc) obj).zzc(value);
                return;
            case 8:
                ((zzbhc) obj).zzb(value.zza);
                return;
            case 9:
                ((zzbhg) obj).zzd(value);
                return;
            case 10:
                ((zzcdd) obj).zzi(value);
                return;
            case 11:
                ((zzcdd) obj).zzh(value.zza);
                return;
            // Any code outside 0 to 11, including a negative byte, lands here.
            default:
                ((zzcdh) obj).zzg(value);
                return;
        }
    }
}
