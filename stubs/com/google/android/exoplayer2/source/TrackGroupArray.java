// Stand-in for ExoPlayer 2.9-2.11 (source.TrackGroupArray).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
