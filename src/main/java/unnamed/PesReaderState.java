/*
 * Groups an elementary stream reader and a timestamp adjuster with parsing state for one stream: a
 * bit reader over a 64-byte scratch buffer and three flags that all start false.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.ts.ElementaryStreamReader;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

public final class PesReaderState {
    public final ElementaryStreamReader reader;
    public final TimestampAdjuster timestampAdjuster;

    public final ParsableBitArray headerBits;

    public boolean discontinuity;
    public boolean started;
    public boolean ended;

    public PesReaderState(ElementaryStreamReader reader, TimestampAdjuster timestampAdjuster) {
        this.reader = reader;
        this.timestampAdjuster = timestampAdjuster;
        this.headerBits = new ParsableBitArray(new byte[64]);
    }
}
