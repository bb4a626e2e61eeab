/*
 * Accumulates the byte data of several zziy buffers into this one and counts how many have been
 * appended. append refuses further input once count reaches limit, or when the combined data would
 * pass 3,072,000 bytes. zza() resets the count, so the next append starts a new batch.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzguk;
import com.google.android.gms.internal.ads.zziy;

import java.nio.ByteBuffer;

public final class AppendOnlyBuffer extends zziy {
    public int count;
    public long lastTimestamp;
    /**
     * Stored as a byte, so at most 127. With a limit of 0 or less, every append after the first is
     * refused.
     */
    public byte limit;

    public AppendOnlyBuffer(int minimumReplacementSize, int trimIncrement) {
        super(minimumReplacementSize, trimIncrement);
    }

    public final boolean isStarted() {
        return this.count > 0;
    }

    @Override // zziy
    public final void zza() {
        super.zza();
        // Resetting the count makes the next append take the first-buffer path again.
        this.count = 0;
    }

    // Appends the other buffer's data; returns false when the limit or the size cap would be exceeded.
    public final boolean append(zziy other) {
        zzguk.zza(!other.zzi(1073741824));
        zzguk.zza(!other.zzi(268435456));
        zzguk.zza(!other.zzi(4));
        // The first append skips both caps, so it always gets through even when limit is 0 or its
        // data alone exceeds the size cap.
        if (isStarted()) {
            if (this.count >= this.limit) {
                return false;
            }
            ByteBuffer byteBuffer = other.zzc;
            if (byteBuffer != null) {
                ByteBuffer byteBuffer2 = this.zzc;
                // Example: position 3,000,000 plus 100,000 remaining is 3,100,000, which is over
                // 3,072,000, so the buffer is rejected and nothing changes.
                if (byteBuffer2 != null && byteBuffer2.position() + byteBuffer.remaining() > 3072000) {
                    return false;
                }
            }
        }
        int i = this.count;
        this.count = i + 1;
        // Only the first buffer's zzd and flag 1 are copied into this buffer.
        if (i == 0) {
            this.zzd = other.zzd;
            if (other.zzi(1)) {
                zzg(1);
            }
        }
        ByteBuffer byteBuffer3 = other.zzc;
        if (byteBuffer3 != null) {
            zzj(byteBuffer3.remaining());
            // put drains other.zzc, leaving its remaining() at 0.
            this.zzc.put(byteBuffer3);
        }
        // Updated on every successful append, so it holds zzd of the most recent buffer while
        // this.zzd keeps the first one's.
        this.lastTimestamp = other.zzd;
        return true;
    }
}
