/*
 * Holds an ExoPlayer Download together with a removed flag and a raw list of items, all set once
 * by the constructor in final fields.
 */
package unnamed;

import com.google.android.exoplayer2.offline.Download;

import java.util.ArrayList;

public final class DownloadResult {
    public final Download download;
    public final boolean removed;
    public final ArrayList items;

    public DownloadResult(Download download, boolean removed, ArrayList items) {
        this.download = download;
        this.removed = removed;
        this.items = items;
    }
}
