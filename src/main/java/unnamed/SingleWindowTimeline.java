/*
 * Fixed ExoPlayer timeline with exactly one window and one period, whatever index is asked for.
 * The window carries windowTag, and the period uses SinglePeriodSource.PERIOD_UID.
 */
package unnamed;

import com.google.android.exoplayer2.Timeline;

public final class SingleWindowTimeline extends Timeline {
    public final Object windowTag;

    public SingleWindowTimeline(Object windowTag) {
        this.windowTag = windowTag;
    }

    public final int getWindowCount() {
        return 1;
    }

    public final Timeline.Window getWindow(int windowIndex, Timeline.Window window, long defaultPositionProjectionUs) {
        // windowIndex and defaultPositionProjectionUs are ignored. Three of the time arguments use
        // the sentinel -9223372036854775807L.
        return window.set(Timeline.Window.SINGLE_WINDOW_UID, this.windowTag, null, -9223372036854775807L, -9223372036854775807L, false, true, false, 0L, -9223372036854775807L, 0, 0, 0L);
    }

    public final int getPeriodCount() {
        return 1;
    }

    public final Timeline.Period getPeriod(int periodIndex, Timeline.Period period, boolean setIds) {
        // setIds is ignored, so the id Integer 0 and the uid are filled in on every call.
        return period.set(Integer.valueOf(0), SinglePeriodSource.PERIOD_UID, 0, -9223372036854775807L, 0L);
    }

    public final int getIndexOfPeriod(Object uid) {
        // Reference comparison: only the PERIOD_UID object itself maps to 0. Any other uid, even
        // an equal one, maps to -1.
        return uid == SinglePeriodSource.PERIOD_UID ? 0 : -1;
    }

    public final Object getUidOfPeriod(int periodIndex) {
        return SinglePeriodSource.PERIOD_UID;
    }
}
