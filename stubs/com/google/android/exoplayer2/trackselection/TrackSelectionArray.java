// Stand-in for ExoPlayer 2.9-2.11 (trackselection.TrackSelectionArray).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
