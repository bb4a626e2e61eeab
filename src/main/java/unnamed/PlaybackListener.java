/*
 * Adapter that forwards playback callbacks to the sink held by a zztw owner, casting that sink to
 * SinkHolder and calling into its delegate's H0 object. Every callback except zze first checks
 * that this instance is the one stored in owner.h and otherwise does nothing. Most callbacks also
 * return early when owner.l is null.
 */
package unnamed;

import android.os.SystemClock;

import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zznd;
import com.google.android.gms.internal.ads.zzqx;
import com.google.android.gms.internal.ads.zzqz;
import com.google.android.gms.internal.ads.zzri;
import com.google.android.gms.internal.ads.zzsc;
import com.google.android.gms.internal.ads.zzsf;
import com.google.android.gms.internal.ads.zztw;

public final class PlaybackListener
implements zzqx {
    public final zztw owner;
    public final zzri info;

    public PlaybackListener(zztw owner, zzri info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public final void zza(long value) {
        zzsf sink;
        if (this != this.owner.h) return;
        if ((sink = this.owner.l) == null) return;
        ((SinkHolder)sink).delegate.S0 = true;
        ((SinkHolder)sink).delegate.H0.zzd(value);
    }

    @Override
    public final void zzb() {
        zznd wakeupListener;
        if (this != this.owner.h) return;
        if (this.owner.l == null) return;
        if (!this.owner.N) return;
        if ((wakeupListener = ((SinkHolder)this.owner.l).delegate.zzbe()) == null) return;
        wakeupListener.zza();
    }

    @Override
    public final void zzc() {
        if (this != this.owner.h) return;
        // M is raised only while L is already set; otherwise the call is ignored.
        if (!this.owner.L) return;
        this.owner.M = true;
    }

    @Override
    public final void zzd() {
        long bufferDuration;
        if (this != this.owner.h) return;
        if (this.owner.l == null) return;
        TimingState timingState = this.owner.n;
        // A rate of -1 skips the division. Otherwise, for example, counter.zze 4096 with rate 4
        // gives 1024 frames, which zzfm.zzu converts using the config's zzi() value.
        if (timingState.rate != -1) {
            long frameCount = timingState.counter.zze / timingState.rate;
            zzqz config = this.owner.r;
            bufferDuration = zzfm.zzu(frameCount, config.zzi());
        } else {
            // This sentinel is passed through zzfm.zzs unchanged when no rate is known.
            bufferDuration = -9223372036854775807L;
        }
        long startTime = this.owner.T;
        // Milliseconds since owner.T on the elapsedRealtime clock, which keeps counting through
        // deep sleep.
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        zzsf sink = this.owner.l;
        int bufferSize = this.owner.n.counter.zze;
        ((SinkHolder)sink).delegate.H0.zze(bufferSize, zzfm.zzs(bufferDuration), elapsed);
    }

    @Override
    public final void zze() {
        // The static counter drops on every call, before the null check and without the owner.h
        // test.
        zztw.Y.getAndDecrement();
        if (this.owner.l == null) return;
        zzri info = this.info;
        zzsc event = new zzsc(info.zza, info.zzb, info.zzc, false, false, info.zze);
        ((SinkHolder)this.owner.l).delegate.H0.zzl(event);
    }
}
