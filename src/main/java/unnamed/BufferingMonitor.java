/*
 * Watches the owner's zzbb on each update() call and reports when its zzi value has stayed the
 * same, while the guard condition holds, for at least delayMs of elapsedRealtime. While the guard
 * holds, it tracks the current zzi and the time it was first seen. When the guard fails, it calls
 * zzk(4) if it was tracking, and then stops tracking.
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.gms.internal.ads.zzbb;
import com.google.android.gms.internal.ads.zzea;
import com.google.android.gms.internal.ads.zzfd;
import com.google.android.gms.internal.ads.zzfe;

public final class BufferingMonitor {
    public boolean active;
    public final int delayMs;
    public int lastState;
    public long lastChangeTime;
    public final zzfd owner;

    public BufferingMonitor(zzfd zzfdVar, int i) {
        this.owner = zzfdVar;
        this.delayMs = i;
    }

    public final void update() {
        zzfd zzfdVar = this.owner;
        zzbb zzbbVar = zzfdVar.a;
        zzea zzeaVar = zzfdVar.e;
        int zzi = zzbbVar.zzi();
        if (zzbbVar.zzk() && zzbbVar.zzh() != 1 && zzbbVar.zzh() != 4 && zzi != 0 && zzi != 1) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Example with delayMs 2000: zzi first seen at 10000 ms starts tracking, and a call at
            // 11500 does nothing. A call at 12000 gives 2000 >= 2000 and passes zzfe(4, 2000) to
            // owner.c.
            if (this.active && this.lastState == zzi) {
                if (elapsedRealtime - this.lastChangeTime >= this.delayMs) {
                    zzfdVar.c.zza(new zzfe(4, this.delayMs));
                    return;
                }
                return;
            }
            // A new or changed zzi restarts the timer and re-issues zzk(4) then zzi(4, delayMs).
            this.active = true;
            this.lastChangeTime = elapsedRealtime;
            this.lastState = zzi;
            zzeaVar.zzk(4);
            zzeaVar.zzi(4, this.delayMs);
            return;
        }
        if (this.active) {
            zzeaVar.zzk(4);
        }
        this.active = false;
    }
}
