/*
 * Shared constant instances, told apart only by their mode byte, serve as stateless
 * implementations of four callback interfaces. zza() returns a value from a zzags or zzaic static
 * getter chosen by mode, and zza(Object) invokes one per-mode method on its argument. zzb destroys
 * a zzclm, zza(Throwable) ignores the error, and zza(int, int) builds a scheduled executor; these
 * three behave the same on every instance.
 */
package unnamed;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.internal.ads.zzbra;
import com.google.android.gms.internal.ads.zzclm;
import com.google.android.gms.internal.ads.zzdjm;
import com.google.android.gms.internal.ads.zzdlf;
import com.google.android.gms.internal.ads.zzdln;
import com.google.android.gms.internal.ads.zzdlw;
import com.google.android.gms.internal.ads.zzdma;
import com.google.android.gms.internal.ads.zzhcv;
import com.google.android.gms.internal.common.zzd;
import com.google.android.gms.internal.measurement.zzags;
import com.google.android.gms.internal.measurement.zzaic;
import com.google.android.gms.measurement.internal.zzfy;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ValueFactoryKind implements zzdjm, ApiDispatcher, zzhcv, zzd {

    /**
     * Each constant is the one shared instance for its mode. KIND_15.zza() returns zzaic.zzd() as
     * an Integer, while KIND_8.zza(callbacks) calls onVideoEnd.
     */
    public static final ValueFactoryKind KIND_0 = new ValueFactoryKind((byte) 0);
    public static final ValueFactoryKind KIND_1 = new ValueFactoryKind((byte) 1);
    public static final ValueFactoryKind KIND_2 = new ValueFactoryKind((byte) 2);
    public static final ValueFactoryKind KIND_3 = new ValueFactoryKind((byte) 3);
    public static final ValueFactoryKind KIND_4 = new ValueFactoryKind((byte) 4);
    public static final ValueFactoryKind KIND_5 = new ValueFactoryKind((byte) 5);
    public static final ValueFactoryKind KIND_6 = new ValueFactoryKind((byte) 6);
    public static final ValueFactoryKind KIND_7 = new ValueFactoryKind((byte) 7);
    public static final ValueFactoryKind KIND_8 = new ValueFactoryKind((byte) 8);
    public static final ValueFactoryKind KIND_9 = new ValueFactoryKind((byte) 9);
    public static final ValueFactoryKind KIND_10 = new ValueFactoryKind((byte) 10);
    public static final ValueFactoryKind KIND_11 = new ValueFactoryKind((byte) 11);
    public static final ValueFactoryKind KIND_12 = new ValueFactoryKind((byte) 12);
    public static final ValueFactoryKind KIND_13 = new ValueFactoryKind((byte) 13);
    public static final ValueFactoryKind KIND_14 = new ValueFactoryKind((byte) 14);
    public static final ValueFactoryKind KIND_15 = new ValueFactoryKind((byte) 15);
    public static final ValueFactoryKind KIND_16 = new ValueFactoryKind((byte) 16);
    public static final ValueFactoryKind KIND_17 = new ValueFactoryKind((byte) 17);
    public static final ValueFactoryKind KIND_18 = new ValueFactoryKind((byte) 18);
    public static final ValueFactoryKind KIND_19 = new ValueFactoryKind((byte) 19);
    public static final ValueFactoryKind KIND_20 = new ValueFactoryKind((byte) 20);
    public static final ValueFactoryKind KIND_21 = new ValueFactoryKind((byte) 21);
    public static final ValueFactoryKind KIND_23 = new ValueFactoryKind((byte) 23);
    public static final ValueFactoryKind KIND_24 = new ValueFactoryKind((byte) 24);
    public static final ValueFactoryKind KIND_25 = new ValueFactoryKind((byte) 25);
    public static final ValueFactoryKind KIND_26 = new ValueFactoryKind((byte) 26);
    public static final ValueFactoryKind KIND_28 = new ValueFactoryKind((byte) 28);
    public static final ValueFactoryKind KIND_29 = new ValueFactoryKind((byte) 29);

    /**
     * Final and set only by the constructor, so a given instance takes the same branches on every
     * call.
     */
    public final byte mode;

    public ValueFactoryKind(byte m) {
        mode = m;
    }

    @Override
    public Object zza() {
        List list;
        switch (mode) {
            case 5:
                list = zzfy.a;
                return zzags.zzg();
            case 13:
                list = zzfy.a;
                return zzaic.zze();
            case 14:
                list = zzfy.a;
                return zzaic.zzb();
            case 15:
                list = zzfy.a;
                // The (int) casts narrow the getter results, so modes 15, 17 to 20 and 24 to 26
                // return a boxed Integer, while the other modes return the getter's result as it
                // is.
                return (int) zzaic.zzd();
            case 16:
                list = zzfy.a;
                return zzaic.zzc();
            case 17:
                list = zzfy.a;
                return (int) zzags.zzu();
            case 18:
                list = zzfy.a;
                return (int) zzags.zzw();
            case 19:
                list = zzfy.a;
                return (int) zzags.zzs();
            case 20:
                list = zzfy.a;
                return (int) zzags.zzd();
            case 21:
                list = zzfy.a;
                return zzags.zzaf();
            case 23:
                list = zzfy.a;
                return zzags.zzag();
            case 24:
                list = zzfy.a;
                return (int) zzags.zzal();
            case 25:
                list = zzfy.a;
                return (int) zzags.zzz();
            case 26:
                list = zzfy.a;
                return (int) zzags.zzr();
            case 28:
                list = zzfy.a;
                return zzags.zzae();
            // Any mode without its own case, including 0 to 4, 6 to 12 and 29, returns
            // zzags.zzaa().
            default:
                list = zzfy.a;
                return zzags.zzaa();
        }
    }

    /**
     * Ignores the mode: the argument is cast to zzclm and destroyed, so any other type throws
     * ClassCastException.
     */
    @Override
    public void zzb(Object any) {
        ((zzclm) any).destroy();
    }

    /**
     * Every instance ignores the failure; nothing is logged or rethrown.
     */
    @Override
    public void zza(Throwable error) {
    }

    @Override
    public void zza(Object any) {
        // Each mode expects a different argument type, and passing the wrong one throws
        // ClassCastException at the cast.
        switch (mode) {
            case 0:
                ((zzdlf) any).zza();
                return;
            case 1:
                ((zzdln) any).zzi();
                return;
            case 2:
                ((zzdlw) any).zzdT();
                return;
            case 3:
                ((zzdlw) any).zzdu();
                return;
            case 4:
                ((zzdma) any).zza();
                return;
            case 6:
                ((zzbra) any).zzc();
                return;
            case 7:
                ((zzbra) any).zza();
                return;
            case 8:
                ((VideoController.VideoLifecycleCallbacks) any).onVideoEnd();
                return;
            case 9:
                ((VideoController.VideoLifecycleCallbacks) any).onVideoStart();
                return;
            case 10:
                ((VideoController.VideoLifecycleCallbacks) any).onVideoPlay();
                return;
            case 11:
                ((VideoController.VideoLifecycleCallbacks) any).onVideoStart();
                return;
            // Modes 5, 12 and above land here and call onVideoPause.
            default:
                ((VideoController.VideoLifecycleCallbacks) any).onVideoPause();
                return;
        }
    }

    @Override
    public ScheduledExecutorService zza(int first, int second) {
        // Both arguments are ignored. The pool keeps one core thread, and the unconfigurable
        // wrapper stops callers from casting it back to change the pool's settings.
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, new NamedThreadFactory((byte) 2)));
    }
}
