/*
 * Downloads a .pls playlist body on a background thread. On the main thread it then replaces the
 * player's URI list with the file entries it finds and starts ExoPlayer on them; a failed
 * download, or a file with no entries, goes to the player's silence fallback.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.quatevio.android.alexa.AlexaAudioPlayer;
import com.quatevio.android.alexa.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a .pls playlist and plays the files it lists, or silence if there are none.
 */
public final class PlsFetchTask extends AsyncTask<Uri, Void, String> {

    public final AlexaAudioPlayer player;

    public PlsFetchTask(AlexaAudioPlayer player) {
        this.player = player;
    }

    @Override
    public final String doInBackground(Uri... uris) {
        try {
            // The whole body is read into memory in 4096-byte chunks, and the finally block closes
            // the stream even when reading fails.
            InputStream in = new URL(uris[0].toString()).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            String content = out.toString("UTF-8");
            Log.v("AlexaAudioPlayer", "Received this .pls file: " + content);
            return content;
        } catch (Exception e) {
            Log.d("AlexaAudioPlayer", "Cannot download .pls file.", e);
            return null;
        }
    }

    @Override
    public final void onPostExecute(String content) {
        if (content == null) {
            // A failed download passes no exception and true, unlike the empty-playlist case
            // below.
            this.player.fallBackToSilence(null, true);
            return;
        }
        // Entries read "FileN=url"; every other line is ignored.
        boolean found = false;
        for (String line : content.replaceAll("\\r", "").split("\\n")) {
            String trimmed = line.trim();
            int equals = trimmed.indexOf('=');
            if (equals > 4 && trimmed.regionMatches(true, 0, "File", 0, 4)) {
                // The list is cleared only at the first match, so a playlist with no entries
                // leaves the player's earlier URIs untouched.
                if (!found) {
                    this.player.uris.clear();
                    this.player.contentType = "";
                    found = true;
                }
                Log.v("AlexaAudioPlayer", "Adding URL from .pls file: " + trimmed.substring(equals + 1));
                this.player.uris.add(Uri.parse(trimmed.substring(equals + 1).trim()));
            }
        }
        if (!found) {
            this.player.fallBackToSilence(new Exception("Received playlist with no track. File: " + content), false);
            return;
        }
        this.player.initExoPlayer();
    }
}
