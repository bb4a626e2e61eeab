/*
 * Creates an ad overlay for an Activity in three ways. b() builds it locally: when a flag read
 * through zzba.zzc() is on, it loads the named creator class through zzs.zza and hands it the
 * wrapped Activity, and otherwise it asks the broker's own factory. c() sends the wrapped Activity
 * to a zzco client, and a() passes the Activity with the "ad_overlay" tag to a static zzaw call
 * and returns null.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzaw;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzco;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzbjg;
import com.google.android.gms.internal.ads.zzbzs;
import com.google.android.gms.internal.ads.zzbzw;
import com.google.android.gms.internal.ads.zzcaq;

public final class AdOverlayCreator extends ClientApiCall {
    public final Activity activity;
    public final zzaw broker;

    public AdOverlayCreator(zzaw broker, Activity activity) {
        this.activity = activity;
        this.broker = broker;
    }

    @Override
    public final Object a() {
        zzaw.a(this.activity, "ad_overlay");
        return null;
    }

    @Override
    public final Object b() {
        Activity activity = this.activity;
        zzbjg.zza(activity);
        zzaw broker = this.broker;
        if (((Boolean) zzba.zzc().zzd(zzbjg.zzmo)).booleanValue()) {
            try {
                IObjectWrapper wrapper = ObjectWrapper.wrap(activity);
                return zzbzs.zzH(((zzbzw) zzs.zza(activity, "com.google.android.gms.ads.ChimeraAdOverlayCreatorImpl", SuccessListener.overlayCreator)).zze(wrapper));
            } catch (zzr | RemoteException | NullPointerException e) {
                zzcaq reporter = zzcaq.zza(activity.getApplicationContext());
                broker.f = reporter;
                reporter.zzh(e, "ClientApiBroker.createAdOverlay");
                return null;
            }
        }
        return broker.e.zza(activity);
    }

    @Override
    public final Object c(zzco client) throws RemoteException {
        return client.zzf(ObjectWrapper.wrap(this.activity));
    }
}
