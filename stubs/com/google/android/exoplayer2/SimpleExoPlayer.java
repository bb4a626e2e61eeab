// Stand-in for ExoPlayer 2.9-2.11 (SimpleExoPlayer). It plays the prepared sources' URIs one after the other
// through the framework MediaPlayer, and reports states and source errors to its listeners the
// way the old API did.
package com.google.android.exoplayer2;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No track selection or gapless join takes place: each URI gets a new MediaPlayer that is prepared
 * only when the one before it completes, so every item passes through STATE_BUFFERING, where the
 * library preloads the next item.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Context context;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<Player.EventListener>();
    private List<Uri> uris = new ArrayList<Uri>();
    private int index;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1;
    private long pendingSeek = -1;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        uris = new ArrayList<Uri>(mediaSource.getUris());
        index = 0;
        openCurrent();
    }

    private void setState(int newState) {
        state = newState;
        for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    private void fail(IOException e) {
        releasePlayer();
        state = STATE_IDLE;
        ExoPlaybackException error = ExoPlaybackException.createForSource(e);
        for (Player.EventListener l : listeners) l.onPlayerError(error);
    }

    private void openCurrent() {
        releasePlayer();
        if (index >= uris.size()) {
            setState(STATE_ENDED);
            return;
        }
        Uri uri = uris.get(index);
        // rawresource URIs become android.resource URIs built from the last path segment, since
        // MediaPlayer cannot open the library's rawresource scheme.
        if ("rawresource".equals(uri.getScheme())) {
            uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + uri.getLastPathSegment());
        }
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer p) {
                if (p != mediaPlayer) return;
                prepared = true;
                p.setVolume(volume, volume);
                if (pendingSeek >= 0) {
                    p.seekTo((int) pendingSeek);
                    pendingSeek = -1;
                }
                if (playWhenReady) p.start();
                setState(STATE_READY);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer p) {
                if (p != mediaPlayer) return;
                index++;
                openCurrent();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == mediaPlayer) fail(new IOException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
        try {
            mp.setDataSource(context, uri);
            setState(STATE_BUFFERING);
            mp.prepareAsync();
        } catch (IOException e) {
            fail(e);
        } catch (RuntimeException e) {
            fail(new IOException(e));
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            prepared = false;
            mp.release();
        }
    }

    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        if (mediaPlayer != null && prepared) {
            if (play) mediaPlayer.start();
            else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        }
        // Listeners hear onPlayerStateChanged on every call, even when the value is unchanged,
        // whereas the library notifies only on a change.
        for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void seekTo(long positionMs) {
        if (mediaPlayer != null && prepared) mediaPlayer.seekTo((int) positionMs);
        else pendingSeek = positionMs;
    }

    public long getCurrentPosition() {
        if (mediaPlayer != null && prepared) return mediaPlayer.getCurrentPosition();
        return pendingSeek >= 0 ? pendingSeek : 0;
    }

    public long getDuration() {
        if (mediaPlayer != null && prepared && mediaPlayer.getDuration() >= 0) return mediaPlayer.getDuration();
        return C.TIME_UNSET;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public void release() {
        releasePlayer();
        state = STATE_IDLE;
        listeners.clear();
    }
}
