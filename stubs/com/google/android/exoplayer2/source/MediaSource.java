// Stand-in for ExoPlayer 2.9-2.11 (source.MediaSource): here, the URIs to play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

public interface MediaSource {
    List<Uri> getUris();
}
