/*
 * Runs one of two zzg() calls on the object in an AdHolder's h field, chosen by a type byte: 0
 * calls it through the e field, and any other value through the d field.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfjg;

public final class AdTaskRunnable implements Runnable{
    public final byte type  ;
    public final AdHolder holder ;
    public AdTaskRunnable(AdHolder adHolder, byte b) {
        this.type = b;
        this.holder = adHolder;
    }

    @Override 
    public final void run() {
        byte b = this.type;
        AdHolder holder = this.holder;
        switch (b) {
            case 0:
                ((zzfjg) holder.h).e.zzg();
                return;
            default:
                ((zzfjg) holder.h).d.zzg();
                return;
        }
    }
}
