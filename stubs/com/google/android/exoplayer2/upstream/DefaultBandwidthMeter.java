// Stand-in for ExoPlayer 2.9-2.11 (upstream.DefaultBandwidthMeter).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
