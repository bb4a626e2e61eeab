/*
 * Sends a HEAD request for a remote URI on a background thread to read its Content-Type header and
 * stores that type on the AlexaAudioPlayer. Then, on the main thread, it asks the player to load
 * the URI with the caller's preferMediaPlayer choice.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.quatevio.android.alexa.AlexaAudioPlayer;
import com.quatevio.android.alexa.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Learns the content type of a remote URI, so that AlexaAudioPlayer can tell a playlist from
 * plain audio, then loads the source on the main thread.
 */
public final class PlaylistFetchTask extends AsyncTask<Uri, Void, String> {

    public final AlexaAudioPlayer player;
    public final Uri uri;
    public final boolean preferMediaPlayer;

    public PlaylistFetchTask(AlexaAudioPlayer player, Uri uri, boolean preferMediaPlayer) {
        this.player = player;
        this.uri = uri;
        this.preferMediaPlayer = preferMediaPlayer;
    }

    @Override
    public final String doInBackground(Uri... uris) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uris[0].toString()).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setInstanceFollowRedirects(true);
            // Redirects are followed, so the type is that of the final response; null comes back
            // when the header is absent.
            return connection.getContentType();
        } catch (Exception e) {
            Log.d("AlexaAudioPlayer", "Can't get the content type of " + uris[0], e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public final void onPostExecute(String contentType) {
        // A null type leaves the player's earlier contentType as it was, but loading goes ahead
        // either way.
        if (contentType != null) {
            Log.v("AlexaAudioPlayer", "Content type: " + contentType);
            this.player.contentType = contentType;
        }
        this.player.loadSource(this.uri, this.preferMediaPlayer);
    }
}
