/*
 * Watches an ExoPlayer owned by an AlexaAudioPlayer and reacts to two events. When playback
 * reaches the ended state it runs the owner's completion callback. On a playback error it detaches
 * from and releases the ExoPlayer, then picks a recovery. Plain HTTP data source failures fall
 * back to silence. Otherwise a list of more than one URI or a preference for MediaPlayer falls
 * back to silence, and anything else retries with initMediaPlayer. Other events are logged or
 * ignored.
 */
package unnamed;

import com.quatevio.android.alexa.AlexaAudioPlayer;
import com.quatevio.android.alexa.Log;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.util.ArrayList;

public final class PlayerEventListener implements Player.EventListener {
    public final AlexaAudioPlayer player;

    public PlayerEventListener(AlexaAudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        ArrayList uris = this.player.uris;
        // playWhenReady is copied to the owner before release, since the ExoPlayer is gone
        // afterwards; it is only ever set true here, never cleared.
        boolean wasPlaying = this.player.exoPlayer.getPlayWhenReady();
        if (wasPlaying) {
            this.player.playWhenReady = true;
        }
        // Detaching first means the discarded player sends no further callbacks here.
        this.player.exoPlayer.removeListener(this);
        if (this.player.exoPlayer != null) {
            Log.v("AlexaAudioPlayer", "Exoplayer released.");
            this.player.exoPlayer.release();
            this.player.exoPlayer = null;
        }

        // Type 0 is ExoPlaybackException's source error type, the only type for which
        // getSourceException may be called.
        if (error.type == 0) {
            IOException sourceException = error.getSourceException();
            Log.d("AlexaAudioPlayer", "ExoPlayer could not play media. ", sourceException);
            // Only plain HTTP data source errors qualify, such as a failed connection; a wrong
            // content type or a bad response code falls through to the general path below.
            if (sourceException instanceof HttpDataSource.HttpDataSourceException && !(sourceException instanceof HttpDataSource.InvalidContentTypeException) && !(sourceException instanceof HttpDataSource.InvalidResponseCodeException)) {
                this.player.fallBackToSilence(sourceException, true);
                return;
            }
        }

        // The log reads the first URI, so uris must hold at least one entry here.
        Log.d("AlexaAudioPlayer", "ExoPlayer could not play media (" + uris.get(0) + "). Type: " + error.type, error);
        // For example, two URIs report that playlists are unsupported; one URI with
        // preferMediaPlayer set passes the original error on; one URI otherwise retries playback
        // on MediaPlayer.
        if (uris.size() > 1) {
            this.player.fallBackToSilence(new Exception("Android can't handle playlists."), false);
        } else if (this.player.preferMediaPlayer) {
            this.player.fallBackToSilence(error, false);
        } else {
            this.player.initMediaPlayer();
        }

    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
        Log.v("AlexaAudioPlayer", "onLoadingChanged: " + isLoading);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.v("AlexaAudioPlayer", "onPlayerStateChanged: " + playWhenReady + ", " + playbackState);
        // State 4 is Player.STATE_ENDED, so the completion callback runs when playback finishes; a
        // null callback means nothing is run.
        if (playbackState == 4) {
            Runnable completionListener = this.player.completionListener;
            if (completionListener != null) {
                completionListener.run();
            }
        }

    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
    }

    @Override
    public final void onSeekProcessed() {
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }
}
