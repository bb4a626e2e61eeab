package com.quatevio.android.alexa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

import saschpe.android.parser.pls.Playlist;
import saschpe.android.parser.pls.PlaylistParser;

/**
 * An AlexaAudioPlayer which plays audio on the device itself.
 *
 * Depending on the constructor's allowFallback flag, playback starts in either Android's
 * MediaPlayer or Google's ExoPlayer, and may switch to the other player if the first one fails.
 * If nothing can play the audio, a silence file is played instead.
 */
public class AlexaAudioPlayerLocal extends AlexaAudioPlayer {
    private static final String TAG = "AlexaAudioPlayerLocal";

    private List<Uri> uris;     // Stores URIs passed into the constructor
    private boolean playingSilence;  // Set to true when we play silence because nothing else worked.
    private MediaPlayer mediaPlayer;
    private SimpleExoPlayer exoPlayer;
    private Runnable completionListener;

    // Activity used to create the players and to upload logs.
    private Activity activity;

    /* Because preparing and buffering MediaPlayer is asynchronous, we need a way to store some
    state info, and go back and complete the operation once buffering is complete.  To do this,
    we use the following variables.
     */
    // True if the player is buffering/preparing.
    private boolean buffering;
    // True if we called start() while the player was preparing or buffering.
    private boolean playPending;
    // If we called seekTo() while the player was buffering, this stores the offset to seek to once
    // buffering is done.
    private int seekOffset;

    /* True to start with MediaPlayer and fall back to ExoPlayer if MediaPlayer fails while
    preparing. False to start with ExoPlayer, falling back to MediaPlayer if ExoPlayer fails. */
    private boolean allowFallback;

    /**
     * Constructor used for audio files, or pls playlists.
     *
     * @param activity
     *     Calling activity, which is passed to the player.
     * @param uri
     *     Uri to play in one of the audio players. For pls playlists, this is the URL of the
     *      .pls file.
     *
     * @param allowFallback
     *     True to start with MediaPlayer and fall back to ExoPlayer if it can't prepare the
     *     audio.  False to start with ExoPlayer.
     */
    @SuppressLint({"StaticFieldLeak", "HandlerLeak"})
    public AlexaAudioPlayerLocal(Activity activity, Uri uri, boolean allowFallback) {
        super();
        this.activity = activity;
        playingSilence = false;
        buffering = false;
        playPending = false;
        seekOffset = 0;
        this.allowFallback = allowFallback;

        uris = new ArrayList<>();

        // See if we have to download a pls playlist file.
        uris.add(uri);
        // The URI is added before the suffix check so that failure logging, which reads
        // uris.get(0), has an entry even if the playlist download fails. The check is
        // case-sensitive and matches only when ".pls" ends the whole URI string, so a query string
        // after the suffix sends it down the normal path.
        if (uri.toString().endsWith(".pls")) {
            new AsyncTask<Uri, Void, String>() {
                @Override
                protected String doInBackground(Uri... uris) {
                    try {
                        // This runs on the executor thread, so the network read never blocks the
                        // UI thread. Any failure returns null, which onPostExecute reports at
                        // debug level.
                        InputStream stream = new URL(uris[0].toString()).openStream();
                        String response;
                        try {
                            response = IOUtils.toString(stream);
                        }
                        finally {
                            stream.close();
                        }
                        Log.v(TAG, "Received this .pls file: "+response);
                        return response;
                    }
                    catch (Exception ex) {
                        Log.d(TAG, "Cannot download .pls file.", ex);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String response) {
                    // onPostExecute runs back on the main thread, so it can create players
                    // directly.
                    if(response == null) {
                        onPlaybackFailed(true,null);
                    }
                    else {
                        // Download is done.
                        try {
                            Playlist playlist = PlaylistParser.parse(response);
                            if (playlist.getTracks().size() == 0) {
                                onPlaybackFailed(
                                        false,
                                        new Exception("Received playlist with no track. File: " +
                                                response)
                                );
                            }
                            else {
                                // uris is cleared only once at least one track exists, which keeps
                                // uris.get(0) valid for the logging in onPlaybackFailed.
                                uris.clear();
                                for(saschpe.android.parser.pls.Playlist.Track track: playlist.getTracks()) {
                                    uris.add(Uri.parse(track.getFile()));
                                }
                                // Our ExoPlayer supports playlists, assuming we have a list of
                                // files (and not more playlists).
                                startExoPlayer();
                            }
                        }
                        catch (Exception ex) {
                            /* This indicates that we received a playlist file, but
                               could not extract the track info from it. */
                            Log.e(TAG,
                                    "Corrupt Playlist File",
                                    "Could not parse this playlist file: " + response,
                                    ex);
                            onPlaybackFailed(false, ex);
                        }
                    }
                }
            }.executeOnExecutor(Util.ALEXA_EXECUTOR, uri);

            // Done with our initialization.  Wait for download of the pls file.
        }
        else {
            // It wasn't a playlist.  Just attempt to play normally.
            if (allowFallback) {
                // MediaPlayer first
                startMediaPlayer();
            }
            else {
                startExoPlayer();
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        // ExoPlayer is checked first. While MediaPlayer is still preparing, 0 is returned instead
        // of calling it, since MediaPlayer rejects position queries in that state.
        if(exoPlayer == null && mediaPlayer == null)
            return 0;
        else if(exoPlayer != null)
            return Long.valueOf(exoPlayer.getCurrentPosition()).intValue();
        else if(buffering)
            return 0;
        else {
            try {
                return mediaPlayer.getCurrentPosition();
            }
            catch(IllegalStateException ex) {
                /* This indicates the the MediaPlayer is in a state where it cannot return
                   the current position.  Since we've already filtered out the cases where
                   the player doesn't exist and the buffering state, this leads us to believe
                   that we've got some sort of buggy Android MediaPlayer. */
                Log.d(TAG, "Can't call getCurrentPosition() on MediaPlayer.", ex);
                return 0;
            }
        }
    }

    @Override
    public int getDuration() {
        if(exoPlayer == null && mediaPlayer == null)
            return -1;
        else if(exoPlayer != null) {
            // The long is narrowed to int, so only durations up to Integer.MAX_VALUE ms (about
            // 24.8 days) come through unchanged. An unknown duration maps to -1, the same as
            // having no player.
            long result = exoPlayer.getDuration();
            if (result == C.TIME_UNSET)
                return -1;
            else
                return Long.valueOf(result).intValue();
        }
        else if(buffering)
            return -1;
        else {
            try {
                return mediaPlayer.getDuration();
            }
            catch(IllegalStateException ex) {
                // MediaPlayer can't report a duration in its current state; return the default.
                Log.d(TAG, "Can't call getDuration() on MediaPlayer.", ex);
                return -1;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        if(exoPlayer == null && mediaPlayer == null)
            return false;
        else if(exoPlayer != null) {
            // For ExoPlayer, "playing" means the user's intent (playWhenReady), even while it
            // buffers. IDLE and ENDED always report false.
            int state = exoPlayer.getPlaybackState();
            if(state == ExoPlayer.STATE_READY || state == ExoPlayer.STATE_BUFFERING)
                return exoPlayer.getPlayWhenReady();
            else
                return false;
        }
        else if(buffering)
            return playPending;
        else {
            try {
                return mediaPlayer.isPlaying();
            }
            catch(IllegalStateException ex) {
                /* This indicates that we treated the MediaPlayer as non-buffering, yet we got
                   an exception, meaning that we've encountered a problem with Android's
                   MediaPlayer class. */
                Log.d(TAG, "Can't call isPlaying() on MediaPlayer.", ex);
                return false;
            }
        }
    }

    @Override
    public boolean isReleased() {
        // This is also true before any player has been created, for example while a .pls file is
        // still downloading.
        return(exoPlayer == null && mediaPlayer == null);
    }

    @Override
    public void pause() {
        if(exoPlayer == null && mediaPlayer == null)
            playPending = false;
        if(exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            playPending = false;
        }
        if(mediaPlayer != null) {
            if(buffering)
                playPending = false;
            else {
                try {
                    mediaPlayer.pause();
                }
                catch(IllegalStateException ex) {
                    /* This indicates that we attempted to pause when the media was not playing.
                       Now we've encountered one of Android's flaky MediaPlayer classes. */
                    Log.d(TAG, "Can't call pause() on MediaPlayer.", ex);
                }
            }
        }
    }

    @Override
    public void release() {
        if(exoPlayer != null) {
            Log.v(TAG,"Exoplayer released.");
            exoPlayer.release();
            exoPlayer = null;
        }
        if(mediaPlayer != null) {
            Log.v(TAG, "MediaPlayer released.");
            // Listeners are cleared before release so the released MediaPlayer cannot call back
            // into this object.
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void seekTo(int offset) {
        if(exoPlayer != null) {
            Log.v(TAG, "ExoPlayer is seeking to offset "+offset+".");
            exoPlayer.seekTo(offset);
            // The offset is also stored so that a replacement ExoPlayer, created after an error
            // with a pending start, resumes at the same position.
            seekOffset = offset;
        }
        else if(mediaPlayer != null) {
            if(buffering) {
                // The offset is in milliseconds. For MediaPlayer it is applied in start(), not in
                // onPrepared, so a seek made while preparing only takes effect once playback is
                // requested.
                seekOffset = offset;
                Log.v(TAG, "MediaPlayer will seek to "+seekOffset+" after buffering is done.");
            }
            else {
                try {
                    mediaPlayer.seekTo(offset);
                }
                catch(IllegalStateException ex) {
                    /* We thought we were not buffering, but something went wrong.  This
                       is an issue with Android's MediaPlayer. */
                    Log.w(TAG,
                            "MediaPlayer Seek Issue",
                            "MediaPlayer could not seek. Log uploaded.",
                            ex
                    );
                    Util.uploadLog(activity,30000L);
                }
            }
        }
        else {
            Log.v(TAG, "Will seek to offset " + offset + " when buffering is done.");
            // startExoPlayer applies this offset only if a start is pending.
            seekOffset = offset;
        }
    }

    @Override
    public void setOnCompletionListener(Runnable listener) {
        completionListener = listener;
    }

    @Override
    public void start() {
        if(exoPlayer == null && mediaPlayer == null) {
            // startExoPlayer and onPrepared check this flag, so a start() issued before any player
            // exists is honoured once one is ready.
            playPending = true;
            Log.v(TAG,"Player is null. Will play after it's created.");
        }
        else if(exoPlayer != null) {
            int state = exoPlayer.getPlaybackState();
            // IDLE and ENDED log and upload, then fall through without starting. The MediaPlayer
            // block below does nothing when only ExoPlayer exists.
            if(state == ExoPlayer.STATE_IDLE) {
                // We weren't ready to play yet.
                Log.w(TAG, "Unexpected Start", "Got start() call when player is idle (nothing to play). Log uploaded.");
                Util.uploadLog(activity, 30000L);
            }
            else if(state == ExoPlayer.STATE_BUFFERING) {
                exoPlayer.setPlayWhenReady(true);
                return;
            }
            else if(state == ExoPlayer.STATE_READY) {
                exoPlayer.setPlayWhenReady(true);
                return;
            }
            else if(state == ExoPlayer.STATE_ENDED) {
                Log.w(TAG, "Unexpected Restart", "Got start() call when playback has ended. Log uploaded.");
                Util.uploadLog(activity, 30000L);
            }
        }

        if(mediaPlayer != null) {
            if(buffering) {
                Log.v(TAG, "MediaPlayer is buffering. Will play when ready.");
                playPending = true;
            }
            else {
                try {
                    // An offset of 0 is treated as "no pending seek". The offset is reset after
                    // use so a later start() does not jump back.
                    if (seekOffset > 0) {
                        Log.v(TAG, "MediaPlayer is skipping to offset " + seekOffset + " before playback.");
                        // buffering is false here, so this goes straight to mediaPlayer.seekTo().
                        seekTo(seekOffset);
                        seekOffset = 0;
                    }

                    mediaPlayer.start();
                }
                catch (IllegalStateException ex) {
                    /* We thought the media was ready to play, but can't as a result of some  issue
                       with Android's MediaPlayer. */
                    Log.w(TAG,
                            "MediaPlayer Start Issue",
                            "MediaPlayer could not start. Log uploaded.",
                            ex
                    );
                    Util.uploadLog(activity, 30000L);
                }
            }
        }
    }

    @Override
    public void stop() {
        if(exoPlayer == null && mediaPlayer == null)
            playPending = false;
        else if(exoPlayer != null)
            exoPlayer.setPlayWhenReady(false);
        else {
            if(buffering)
                playPending = false;
            else {
                try {
                    mediaPlayer.stop();
                }
                catch(IllegalStateException ex) {
                    /* We programmatically checked for all possible states where it would be
                       valid to call stop on this MediaPlayer object, and we failed at this. */
                    Log.d(TAG, "Can't call stop() on MediaPlayer.", ex);
                }
            }
        }
    }

    // This starts up the Android MediaPlayer.
    private void startMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        // This routes playback through the music stream, so its volume follows the media volume.
        mediaPlayer.setAudioAttributes(
                new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
        );
        try {
            // MediaPlayer plays only the first URI. A failure here is reported as an error without
            // trying ExoPlayer.
            mediaPlayer.setDataSource(activity, uris.get(0));
        } catch (IOException ex) {
            // Failed to set the URI of the file / stream we are playing.
            onPlaybackFailed(false, ex);
            return;
        }

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                try {
                    // isPlaying() can throw in some MediaPlayer states, so the exception is
                    // swallowed to keep buffering updates from crashing.
                    if (mp != null && !mp.isPlaying())
                         Log.v(TAG, "Buffering Update: " + percent);
                }
                catch (IllegalStateException ignored) {}
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // release() nulls mediaPlayer before a fallback player is created, so the two
                // players never exist at once.
                release();

                /* An error while preparing means that MediaPlayer can't handle the audio, so we
                   try ExoPlayer if allowed.  An error after preparing is treated as a debug
                   issue. */
                boolean isExpectedError = !buffering;

                // Fallback happens only when the error arrives during preparation. Errors after
                // prepare go to onPlaybackFailed, which plays silence.
                if(!isExpectedError && allowFallback) {
                    Log.d(TAG, "Android's MediaPlayer cannot play the audio. Trying ExoPlayer.");
                    startExoPlayer();
                }
                else {
                    onPlaybackFailed(isExpectedError,
                            new Exception("Android MediaPlayer error: " + what + " / " + extra)
                    );
                }

                // Consume this event to suppress error message.
                return true;
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.v(TAG, "Media is prepared.");
                // This flag must be cleared before start(), otherwise start() would see buffering
                // and only re-set playPending.
                buffering = false;

                /* It is possible that we called start() before we were ready to play.
                   If this was the case, then start playback now. */
                if(playPending) {
                    start();
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.v(TAG, "MediaPlayer is done playing.");
                if(completionListener != null)
                    completionListener.run();
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // This method is not specific to Alexa output. It's a generic Info event
                // with a lot of possible values.
                Log.v(TAG, "MediaPlayer Info: "+what+", "+extra);
                return true;
            }
        });

        // This is set after the listeners are registered and before prepareAsync, so onError can
        // tell a preparation failure from a later one.
        buffering = true;
        mediaPlayer.prepareAsync();
    }

    // This starts up the ExoPlayer.
    private void startExoPlayer() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(activity, trackSelector);
        // The concatenation is atomic, so all playlist tracks act as a single item for the player.
        ConcatenatingMediaSource mediaSource = new ConcatenatingMediaSource(true);

        for (Uri uri : uris) {
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(
                            activity,
                            com.google.android.exoplayer2.util.Util.getUserAgent(activity,
                                    activity.getString(R.string.app_name)),
                            null
                    );
            mediaSource.addMediaSource(
                    new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            );
            Log.v(TAG, "Will play this URI: " + uri.toString());
        }

        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {}
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "onLoadingChanged: " + isLoading);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // A pending start is kept so that whichever player replaces this one, including
                // the silence player, begins playing when ready.
                if (exoPlayer.getPlayWhenReady())
                    playPending = true;

                // The listener is removed first so that release() triggers no further callbacks on
                // this listener.
                exoPlayer.removeListener(this);
                release();

                // Type 0 is ExoPlaybackException.TYPE_SOURCE, the only type for which
                // getSourceException() is valid.
                if (error.type == 0) {
                    IOException sourceException = error.getSourceException();
                    Log.d(TAG, "ExoPlayer could not play media. ", sourceException);
                    // HTTP failures that are not a bad content type or response code are treated
                    // as connection problems. They are logged at debug level and skip the fallback
                    // player.
                    if ((sourceException instanceof HttpDataSource.HttpDataSourceException) && !(sourceException instanceof HttpDataSource.InvalidContentTypeException || sourceException instanceof HttpDataSource.InvalidResponseCodeException)) {
                        onPlaybackFailed(true, sourceException);
                        return;
                    }
                }

                Log.d(TAG, "ExoPlayer could not play media. Type: " + error.type, error);

                // ExoPlayer apparently can't handle pls playlists.
                if(uris.size() > 1)
                    onPlaybackFailed(false, new Exception("Android can't handle playlists."));
                else if(allowFallback)
                    onPlaybackFailed(false, error);
                else
                    startMediaPlayer();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.v(TAG, "onPlayerStateChanged: "+playWhenReady+", "+playbackState);
                // This also fires when the silence file ends, so callers still get a completion
                // callback when the real audio could not play.
                if(playbackState == ExoPlayer.STATE_ENDED) {
                    if (completionListener != null)
                        completionListener.run();
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {}

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

            @Override
            public void onRepeatModeChanged(int repeatMode) { }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onSeekProcessed() {
            }
        });

        exoPlayer.prepare(mediaSource);
        // This honours start() and seekTo() calls made before this player existed or before an
        // earlier player failed.
        if (playPending) {
            exoPlayer.setPlayWhenReady(true);
            if (seekOffset > 0)
                exoPlayer.seekTo(seekOffset);
        }
    }

    /**
     * Logs a playback failure and plays a silence file instead of the unplayable audio.
     *
     * @param isDebugIssue
     *     True to log the issue at debug level instead of reporting it as an error.
     */
    private void onPlaybackFailed(boolean isDebugIssue, Exception ex) {
        // This guard ends the failure chain. If the silence file itself fails, whether in
        // ExoPlayer or in MediaPlayer as fallback, the next failure only logs.
        if(playingSilence) {
            // We'll only get here if the device somehow cannot play the silent file.
            if(ex != null)
                Log.e(TAG, "Silence File Issue", "Device could not play silence file.", ex);
            else
                Log.e(TAG, "Silence File Issue", "Device could not play silence file.");
        }
        else {
            if(isDebugIssue) {
                if(ex != null)
                    Log.d(TAG, "No audio player could play audio from alexa. " +
                            "Num URIs: "+uris.size()+"; First Item: " + uris.get(0).toString(), ex);
                else
                    Log.d(TAG, "No audio player could play audio from alexa. " +
                            "Num URIs: "+uris.size()+"; First Item: " + uris.get(0).toString());
            }
            else {
                // Report the issue as a bug, and then play silence.
                if(ex != null)
                    Log.e(TAG,
                            "Unplayable Audio",
                            "No audio player could play audio from alexa. " +
                                    "Num URIs: " + uris.size() + "; " +
                                    "First Item: " + uris.get(0).toString(),
                            ex
                    );
                else
                    Log.e(TAG,
                            "Unplayable Audio",
                            "No audio player could play audio from alexa. " +
                                    "Num URIs: " + uris.size() + "; " +
                                    "First Item: " + uris.get(0).toString()
                    );
            }

            // The flag is set before startExoPlayer so that a synchronous failure there cannot
            // loop back into playing silence again.
            playingSilence = true;
            uris.clear();
            // Silence replaces all URIs, so ExoPlayer plays just this one file. Any later failure
            // log reports the silence URI.
            uris.add(RawResourceDataSource.buildRawResourceUri(R.raw.silence));
            startExoPlayer();
        }
    }
}
