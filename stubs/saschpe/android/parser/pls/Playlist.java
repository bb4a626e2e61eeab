// Stand-in for the .pls playlist parser (saschpe.android.parser.pls.Playlist), which no registry
// serves.
package saschpe.android.parser.pls;

import java.util.ArrayList;
import java.util.List;

public class Playlist {
    private final List<Track> tracks = new ArrayList<Track>();

    public List<Track> getTracks() {
        return tracks;
    }

    public static class Track {
        private final String file;

        Track(String file) {
            this.file = file;
        }

        public String getFile() {
            return file;
        }
    }
}
