package unnamed;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;

// Holds a timeline, an index and a media period id.
public final class PeriodInfo {
    public final MediaSource.MediaPeriodId periodId;
    public final Timeline timeline;
    public final int windowIndex;

    /**
     * Arguments come in the order timeline, windowIndex, id; none of them is validated.
     */
    public PeriodInfo(Timeline timeline, int windowIndex, MediaSource.MediaPeriodId id) {
        this.periodId = id;
        this.timeline = timeline;
        this.windowIndex = windowIndex;
    }
}
