/*
 * Gathers several unrelated roles in one class: the constructor used decides what count, payload
 * and target hold, and only that role's methods match those contents, since every method casts the
 * fields to its own types. The no-argument constructor prepares the sorted key table that
 * setFloats keeps. The (int, zzfj) constructor prepares the search zza and the reset zzb, which
 * share the zzeu in target. The (zzba, zzba, int) constructor stores the three values that zza_4
 * passes on.
 */
package unnamed;

// The library-only part of EventSendTask.java, moved here verbatim: these constructors and members
// implement obfuscated play-services-ads internals (zzafs, zzeb, zzagi, zzfj...), which no served
// library exposes. The app only builds EventSendTask(AlexaUtils, int, JSONObject). It stays out of
// the build (see README).

import android.util.SparseArray;

import com.google.android.gms.internal.ads.zzafr;
import com.google.android.gms.internal.ads.zzafs;
import com.google.android.gms.internal.ads.zzagi;
import com.google.android.gms.internal.ads.zzarx;
import com.google.android.gms.internal.ads.zzaz;
import com.google.android.gms.internal.ads.zzba;
import com.google.android.gms.internal.ads.zzeb;
import com.google.android.gms.internal.ads.zzeu;
import com.google.android.gms.internal.ads.zzfj;
import com.google.android.gms.internal.ads.zzfm;

import java.io.IOException;
import java.util.Arrays;

public final class EventSendTaskLibrary implements zzafs, zzeb {
    public int count;
    public final Object payload;
    public Object target;

    /**
     * Both tables have 101 slots, so setFloats takes indexes 0 to 100. The value 999 marks an
     * empty key slot, and since it is larger than any index it sorts after every real key.
     */
    public EventSendTaskLibrary() {
        this.payload = new int[101];
        float[][] arrays = new float[101][];
        this.target = arrays;
        Arrays.fill((int[]) this.payload, 999);
        Arrays.fill(arrays, null);
        this.count = 0;
    }

    public EventSendTaskLibrary(int count) {
        this.payload = new SparseArray(10);
        this.count = count;
    }

    public EventSendTaskLibrary(int count, zzfj timestampAdjuster) {
        this.count = count;
        this.payload = timestampAdjuster;
        this.target = new zzeu();
    }

    public EventSendTaskLibrary(zzba oldPosition, zzba newPosition, int count) {
        this.count = count;
        this.payload = oldPosition;
        this.target = newPosition;
    }

    /**
     * Example: after the no-argument constructor, setFloats(5, a) and then setFloats(3, b) leave
     * keys [3, 5, 999, ...] and count 2. setFloats(5, c) then finds 5 at slot 1, shifts the 999
     * after it into that slot and drops count to 1. It then appends 5 at slot 1 and sorts, which
     * gives [3, 5, 999, ...] and count 2 again.
     */
    public final void setFloats(int i, float[] floats) {
        int[] keys = (int[]) this.payload;
        float[][] values = (float[][]) this.target;
        if (values[i] != null) {
            values[i] = null;
            int i2 = 0;
            int i3 = i2;
            int i4;
            while (true) {
                i4 = this.count;
                if (i2 >= i4) {
                    break;
                }
                if (i == keys[i2]) {
                    keys[i2] = 999;
                    i3++;
                }
                if (i2 != i3) {
                    keys[i2] = keys[i3];
                }
                i2++;
                i3++;
            }
            this.count = i4 - 1;
        }
        values[i] = floats;
        int i5 = this.count;
        this.count = i5 + 1;
        keys[i5] = i;
        Arrays.sort(keys);
    }

    @Override // com.google.android.gms.internal.ads.zzeb
    public final void zza_4(Object obj) {
        ((zzaz) obj).zzo((zzba) this.payload, (zzba) this.target, this.count);
    }

    @Override // com.google.android.gms.internal.ads.zzafs
    public final zzafr zza(zzagi input, long targetTime) throws IOException {
        long inputPosition = input.zzn();
        // At most 112800 bytes, 600 steps of 188, are searched, or zzo() minus the position if
        // that is smaller.
        int bytesToSearch = (int) Math.min(112800L, input.zzo() - inputPosition);
        zzeu buffer = (zzeu) this.target;
        buffer.zza(bytesToSearch);
        input.zzi(buffer.zzi(), 0, bytesToSearch);
        int limit = buffer.zze();
        long lastPacketEnd = -1;
        long startPosition = inputPosition;
        long lastPacketStart = -1;
        long lastTime = -9223372036854775807L;
        while (buffer.zzd() >= 188) {
            int packetStart = zzarx.zza(buffer.zzi(), buffer.zzg(), limit);
            int packetEnd = packetStart + 188;
            if (packetEnd > limit) {
                break;
            }
            long pcrValue = zzarx.zzb(buffer, packetStart, this.count);
            // Packets whose zzarx.zzb value is the -9223372036854775807 marker carry no time. They
            // are stepped over, but lastPacketEnd still moves past them.
            if (!(pcrValue != -9223372036854775807L)) {
                buffer.zzh(packetEnd);
                lastPacketEnd = packetEnd;
            } else {
                long packetTime = ((zzfj) this.payload).zze(pcrValue);
                // Example with targetTime 1000000: timed packets of 700000 at offset 0 and 950000
                // at offset 188 stop at the second, since 950000 + 100000 passes the target, and
                // give zzc(start + 188). A first timed packet of 1200000 gives zza(1200000,
                // start).
                if (packetTime > targetTime) {
                    return lastTime == -9223372036854775807L ? zzafr.zza(packetTime, startPosition) : zzafr.zzc(startPosition + lastPacketStart);
                }
                if (100000 + packetTime > targetTime) {
                    return zzafr.zzc(startPosition + packetStart);
                }
                lastPacketStart = packetStart;
                buffer.zzh(packetEnd);
                lastPacketEnd = packetEnd;
                lastTime = packetTime;
            }
        }
        // With no timed packet in range, the static zzafr.zza is the answer.
        return lastTime != -9223372036854775807L ? zzafr.zzb(lastTime, startPosition + lastPacketEnd) : zzafr.zza;
    }

    @Override // com.google.android.gms.internal.ads.zzafs
    public final void zzb() {
        byte[] bytes = zzfm.zzb;
        ((zzeu) this.target).zzb(bytes, 0);
    }
}
