/*
 * Holds a list of items, a zzzj value, an int position and a millisecond timestamp, each set once
 * in the constructor.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzzj;

import java.util.ArrayList;

public final class BatchResult {
    public final ArrayList items;
    public final int position;
    public final zzzj descriptor;
    public final long timestampMillis;

    /**
     * Arguments come as items, descriptor, position, timestamp, an order that differs from the
     * field order.
     */
    public BatchResult(ArrayList items, zzzj descriptor, int position, long timestampMillis) {
        this.items = items;
        this.descriptor = descriptor;
        this.position = position;
        this.timestampMillis = timestampMillis;
    }
}
