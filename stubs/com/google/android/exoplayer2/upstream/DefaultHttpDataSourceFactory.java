// Stand-in for ExoPlayer 2.9-2.11 (upstream.DefaultHttpDataSourceFactory).
package com.google.android.exoplayer2.upstream;

/**
 * Keeps none of its arguments; ExoPlayer's opens connections with them.
 */
public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
            int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }
}
