// Stand-in for ExoPlayer 2.9-2.11 (source.ConcatenatingMediaSource).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> sources = new ArrayList<MediaSource>();

    public ConcatenatingMediaSource(boolean isAtomic, MediaSource... mediaSources) {
        for (MediaSource s : mediaSources) sources.add(s);
    }

    /**
     * Sources added after prepare are not played; the library adds them live.
     */
    public void addMediaSource(MediaSource mediaSource) {
        sources.add(mediaSource);
    }

    public List<Uri> getUris() {
        List<Uri> all = new ArrayList<Uri>();
        for (MediaSource s : sources) all.addAll(s.getUris());
        return all;
    }
}
