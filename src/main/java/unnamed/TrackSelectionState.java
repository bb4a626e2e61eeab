/*
 * Bundles a media source's seek map and track groups with per-group boolean flags.
 */
package unnamed;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.source.TrackGroupArray;

public final class TrackSelectionState {
    public final boolean[] trackEnabled;
    public final SeekMap seekMap;
    public final TrackGroupArray trackGroups;
    public final boolean[] trackPrepared;
    public final boolean[] trackRendered;

    /**
     * trackEnabled is stored as given, while the rendered and prepared arrays start all false and
     * are sized to the number of track groups.
     */
    public TrackSelectionState(SeekMap seekMap, TrackGroupArray trackGroupArray, boolean[] trackEnabled) {
        this.seekMap = seekMap;
        this.trackGroups = trackGroupArray;
        this.trackEnabled = trackEnabled;
        int length = trackGroupArray.length;
        this.trackRendered = new boolean[length];
        this.trackPrepared = new boolean[length];
    }
}
