// Stand-in for ExoPlayer 2.9-2.11 (upstream.BandwidthMeter).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
