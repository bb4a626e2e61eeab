// Stand-in for ExoPlayer 2.9-2.11 (source.hls.HlsDataSourceFactory).
package com.google.android.exoplayer2.source.hls;

public interface HlsDataSourceFactory {
}
