/*
 * zza_4 hands one ad slot (zzcch) and two strings to the listener object it receives; kind decides
 * which listener type that object is cast to and which method is called.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzcch;
import com.google.android.gms.internal.ads.zzcci;
import com.google.android.gms.internal.ads.zzcdi;
import com.google.android.gms.internal.ads.zzcdr;
import com.google.android.gms.internal.ads.zzddp;
import com.google.android.gms.internal.ads.zzdjm;
import com.google.android.gms.internal.ads.zzfii;

// Dispatches to one of three callback interfaces depending on kind
public final class CallbackDispatcher2 implements zzdjm, zzfii {
    /**
     * 0 casts to zzddp, 1 to zzcdi, and every other value to zzcci; the object passed to zza_4
     * must match, or a ClassCastException is thrown.
     */
    public final byte kind;
    public final zzcch target;
    /**
     * label is passed second and tag third in every branch.
     */
    public final String label;
    public final String tag;

    public CallbackDispatcher2(zzcch target, String label, String tag, byte kind) {
        this.kind = kind;
        this.target = target;
        this.label = label;
        this.tag = tag;
    }

    @Override
    public final void zza_4(Object obj) throws RemoteException {
        byte kind = this.kind;
        String adOid = this.tag;
        String assetName = this.label;
        zzcch slot = this.target;
        switch (kind) {
            case 0:
                zzddp listener = (zzddp) obj;
                listener.zzd(slot, assetName, adOid);
                break;
            case 1:
                zzcdi receiver = (zzcdi) obj;
                // Kind 1 passes a new zzcdr built from the slot's zza() and zzb() values instead
                // of the slot itself.
                zzcdr wrapped = new zzcdr(slot.zza(), slot.zzb());
                receiver.zze(wrapped, assetName, adOid);
                break;
            default:
                zzcci callback = (zzcci) obj;
                callback.zze(slot, assetName, adOid);
                break;
        }
    }
}
