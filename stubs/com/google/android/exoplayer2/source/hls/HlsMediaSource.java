// Stand-in for ExoPlayer 2.9-2.11 (source.hls.HlsMediaSource): an HLS stream, which the framework MediaPlayer
// behind the stand-in player plays itself.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.Collections;
import java.util.List;

public final class HlsMediaSource implements MediaSource {
    private final Uri uri;

    HlsMediaSource(Uri uri) {
        this.uri = uri;
    }

    public List<Uri> getUris() {
        return Collections.singletonList(uri);
    }

    public static final class Factory {
        public Factory(HlsDataSourceFactory dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
