/*
 * Performs an action on a native ad loader, chosen by the action byte. Action 0 calls zzA on the
 * loader's l and zzae on its k. Any other action reads the format from k.zzx(). For format 1, 2,
 * 3, 6 or 7 it gets the matching listener from the loader's o and, if one exists, hands it the ad
 * object from p, q, t, r or s respectively. Other formats log a wrong template id, and a
 * RemoteException is logged and swallowed.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.internal.ads.zzbnh;
import com.google.android.gms.internal.ads.zzbnj;
import com.google.android.gms.internal.ads.zzbnm;
import com.google.android.gms.internal.ads.zzbnq;
import com.google.android.gms.internal.ads.zzbnt;
import com.google.android.gms.internal.ads.zzbnz;
import com.google.android.gms.internal.ads.zzbog;
import com.google.android.gms.internal.ads.zzbom;
import com.google.android.gms.internal.ads.zzbsw;
import com.google.android.gms.internal.ads.zzbtc;
import com.google.android.gms.internal.ads.zzdqm;
import com.google.android.gms.internal.ads.zzdqr;
import com.google.android.gms.internal.ads.zzdrb;

public final class NativeAdNotifier implements Runnable {
    public final zzdqm adLoader;
    public final byte action;

    public NativeAdNotifier(zzdqm adLoader, byte action) {
        this.action = action;
        this.adLoader = adLoader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (action) {
            case 0:
                adLoader.l.zzA();
                adLoader.k.zzae();
                break;
            default:
                zzdqm loader = adLoader;
                zzdrb listeners = loader.o;
                try {
                    zzdqr nativeAd = loader.k;
                    // The nested ifs act as a switch on the format; each break leaves the outer
                    // switch, so exactly one branch runs.
                    int adFormat = nativeAd.zzx();
                    if (adFormat != 1) {
                        if (adFormat != 2) {
                            if (adFormat != 3) {
                                if (adFormat != 6) {
                                    if (adFormat != 7) {
                                        int i = zze.zza;
                                        zzo.zzf("Wrong native template id!");
                                        break;
                                    } else {
                                        // Format 7, like format 3, hands over the ad without first
                                        // calling loader.f(), which formats 1, 2 and 6 do.
                                        zzbtc listener = listeners.zze();
                                        if (listener != null) {
                                            listener.zze((zzbsw) loader.s.zzb());
                                            break;
                                        } else {
                                            break;
                                        }
                                    }
                                } else {
                                    zzbog listener = listeners.zzc();
                                    if (listener != null) {
                                        // loader.f() runs only when a listener exists, and before
                                        // the ad object is taken from r and passed to it.
                                        loader.f();
                                        listener.zze((zzbom) loader.r.zzb());
                                        break;
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                // Unlike the other formats, format 3 looks up its listener with
                                // the key from nativeAd.zzS() instead of a fixed getter; a null
                                // result skips the notification.
                                zzbnz listener = listeners.zzf(nativeAd.zzS());
                                if (listener != null) {
                                    // zzL("Google", true) is called only when zzT() is non-null,
                                    // and always before the listener receives the ad.
                                    if (nativeAd.zzT() != null) {
                                        loader.zzL("Google", true);
                                    }
                                    listener.zze((zzbnm) loader.t.zzb());
                                    break;
                                } else {
                                    break;
                                }
                            }
                        } else {
                            zzbnq listener = listeners.zzb();
                            if (listener != null) {
                                loader.f();
                                listener.zze((zzbnh) loader.q.zzb());
                                break;
                            } else {
                                break;
                            }
                        }
                    } else {
                        zzbnt listener = listeners.zza();
                        if (listener != null) {
                            loader.f();
                            listener.zze((zzbnj) loader.p.zzb());
                            break;
                        } else {
                            break;
                        }
                    }
                } catch (RemoteException e) {
                    int i2 = zze.zza;
                    zzo.zzg("RemoteException when notifyAdLoad is called", e);
                    break;
                }
        }
    }
}
