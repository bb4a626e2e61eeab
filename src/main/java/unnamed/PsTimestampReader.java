/*
 * Holds state for reading program stream clock references: unset first, last and baseline times,
 * an adjuster and a scratch buffer. parseScrTimestamp extracts a 33-bit clock base from nine
 * bytes, and writeEndMarker flags input as finished and notifies the extractor output.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzagi;
import com.google.android.gms.internal.ads.zzeu;
import com.google.android.gms.internal.ads.zzfj;
import com.google.android.gms.internal.ads.zzfm;

public final class PsTimestampReader {
    private static final long TIME_UNSET = -9223372036854775807L;
    public boolean endOfInput;
    public boolean firstScrRead;
    public boolean lastScrRead;
    public final zzfj timestampAdjuster;
    public long firstTimestamp;
    public long lastTimestamp;
    public long scrBaseline;
    public final zzeu scratch;

    public PsTimestampReader(byte mode) {
        this.timestampAdjuster = new zzfj(0L);
        this.firstTimestamp = TIME_UNSET;
        this.lastTimestamp = TIME_UNSET;
        this.scrBaseline = TIME_UNSET;
        this.scratch = new zzeu();
    }

    public static long parseScrTimestamp(zzeu scratch) {
        int savedPosition = scratch.zzg();
        // When scratch.zzd() reports fewer than nine, nothing is copied and the unset value is
        // returned.
        if (scratch.zzd() < 9) {
            return TIME_UNSET;
        }
        byte[] scrBytes = new byte[9];
        scratch.zzm(scrBytes, 0, 9);
        // Restoring the saved position makes this a peek that leaves the caller's buffer where it
        // was.
        scratch.zzh(savedPosition);

        // Validate the 2-bit '01' prefix and the marker bits
        if ((scrBytes[0] & 0xC4) != 0x44
                || (scrBytes[2] & 0x04) != 0x04
                || (scrBytes[4] & 0x04) != 0x04
                || (scrBytes[5] & 0x01) != 0x01
                || (scrBytes[8] & 0x03) != 0x03) {
            return TIME_UNSET;
        }

        // Byte 0 bits 5..3 become bits 32..30 and bits 1..0 become 29..28, continuing down to byte
        // 4 bits 7..3 as bits 4..0; later bytes are only checked. Example: byte 0 = 0x4C passes
        // the check and adds 1 << 30 = 1073741824.
        long scrBase = ((long) (scrBytes[0] & 0x03) << 28)
                | ((long) (scrBytes[0] & 0x38) >> 3 << 30)
                | ((long) (scrBytes[1] & 0xFF) << 20)
                | ((long) (scrBytes[2] & 0xF8) >> 3 << 15)
                | ((long) (scrBytes[2] & 0x03) << 13)
                | ((long) (scrBytes[3] & 0xFF) << 5)
                | ((long) (scrBytes[4] & 0xF8) >> 3);
        return scrBase;
    }

    public static final int readBigEndianInt(int offset, byte[] data) {
        // Masking with 0xFF stops sign extension; bytes 01 02 03 04 give 16909060. Offset + 3 must
        // lie inside data.
        return (data[offset] & 0xFF) << 24
                | (data[offset + 1] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8
                | (data[offset + 3] & 0xFF);
    }

    public void writeEndMarker(zzagi extractorOutput) {
        byte[] endMarker = zzfm.zzb;
        int endMarkerLength = endMarker.length;
        scratch.zzb(endMarker, 0);
        endOfInput = true;
        extractorOutput.zzl();
    }
}
