/*
 * All three fields are final and set once by the constructor, which performs no checks, so a
 * snapshot keeps the values it was built with.
 */
package unnamed;

import com.google.android.exoplayer2.PlaybackParameters;

/** Playback parameters paired with two time values. */
public final class PlaybackSnapshot {
  public final PlaybackParameters parameters;
  public final long positionUs;
  public final long durationUs;

  public PlaybackSnapshot(
      PlaybackParameters parameters,
      long positionUs,
      long durationUs) {
    this.parameters = parameters;
    this.positionUs = positionUs;
    this.durationUs = durationUs;
  }
}
