// Stand-in for the .pls playlist parser (saschpe.android.parser.pls.PlaylistParser): reads the
// FileN= entries of a [playlist] section, in N order.
package saschpe.android.parser.pls;

import java.util.Map;
import java.util.TreeMap;

public class PlaylistParser {
    public static Playlist parse(String text) {
        if (text == null || !text.contains("[playlist]")) {
            throw new IllegalArgumentException("Not a pls playlist");
        }
        Map<Integer, String> files = new TreeMap<Integer, String>();
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            int eq = line.indexOf('=');
            if (eq > 4 && line.regionMatches(true, 0, "File", 0, 4)) {
                try {
                    files.put(Integer.parseInt(line.substring(4, eq).trim()), line.substring(eq + 1).trim());
                } catch (NumberFormatException e) {
                    // Not a FileN entry.
                }
            }
        }
        Playlist playlist = new Playlist();
        for (String file : files.values()) playlist.getTracks().add(new Playlist.Track(file));
        return playlist;
    }
}
