// Stand-in for ExoPlayer 2.9-2.11 (source.hls.DefaultHlsDataSourceFactory).
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultHlsDataSourceFactory implements HlsDataSourceFactory {
    /**
     * The factory argument is ignored, unlike the library, which loads HLS data through it.
     */
    public DefaultHlsDataSourceFactory(DataSource.Factory dataSourceFactory) {
    }
}
