/*
 * Forwards every query to the wrapped timeline except stepping past either end, where navigation
 * wraps around to the other end instead of stopping.
 */
package unnamed;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ForwardingTimeline;

// Wraps to the first or last window where the wrapped timeline has no next or previous one.
public final class WrapAroundTimeline extends ForwardingTimeline {

    public WrapAroundTimeline (final Timeline timeline) {
        super(timeline);
    }

    @Override
    public final int getNextWindowIndex (
            final int windowIndex, final int repeatMode, final boolean shuffleModeEnabled) {
        final int original = timeline.getNextWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
        final int result;

        // A result of -1 means there is no next window. For example, with three windows, no
        // shuffle and repeat off, next of 2 becomes 0. An empty timeline's first index is itself
        // unset, so -1 is still returned.
        if (original == -1) {
            result = getFirstWindowIndex(shuffleModeEnabled);
        } else {
            result = original;
        }

        return result;
    }

    @Override
    public final int getPreviousWindowIndex (
            final int windowIndex, final int repeatMode, final boolean shuffleModeEnabled) {
        final int original =
                timeline.getPreviousWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
        final int result;

        // Mirror case: previous of window 0 among three windows becomes 2.
        if (original == -1) {
            result = getLastWindowIndex(shuffleModeEnabled);
        } else {
            result = original;
        }

        return result;
    }
}
