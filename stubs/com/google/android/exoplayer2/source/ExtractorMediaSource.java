// Stand-in for ExoPlayer 2.9-2.11 (source.ExtractorMediaSource): one progressive stream.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    public List<Uri> getUris() {
        return Collections.singletonList(uri);
    }

    public static final class Factory {
        /**
         * The data source factory is ignored; MediaPlayer loads the URI itself.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
