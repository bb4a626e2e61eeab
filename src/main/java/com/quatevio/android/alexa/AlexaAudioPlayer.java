/*
 * Plays one Alexa audio item from a URI through either ExoPlayer or Android's MediaPlayer. The
 * choice rests on the preference flag and on whether the source looks like an M3U/HLS or PLS
 * playlist, which is handed to a background task instead. start, pause and seekTo work before a
 * player exists by recording playWhenReady and pendingSeekOffset, which initExoPlayer and the
 * MediaPlayer start path apply later. While MediaPlayer prepares asynchronously,
 * mediaPlayerPreparing makes queries return placeholders instead of calling into it, and ExoPlayer
 * is consulted first when both players exist. fallBackToSilence swaps the URI list for a bundled
 * silence resource played through ExoPlayer.
 */
package com.quatevio.android.alexa;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.MediaPlayerInfoListener;
import unnamed.PlaylistFetchTask;
import unnamed.PlsFetchTask;
import unnamed.PlayerEventListener;
import unnamed.BufferingUpdateListener;
import unnamed.MediaPlayerErrorListener;
import unnamed.AudioPreparedListener;
import unnamed.BackgroundTask;
import unnamed.CompletionDispatcher;

/** This class is used to play sound from Alexa.
 */
public class AlexaAudioPlayer {
	// Our exoplayer, when active.
	public SimpleExoPlayer exoPlayer;
	
	// Our media player, when active.
	public MediaPlayer mediaPlayer;
	
	// This is run when the player is finished.
	public Runnable completionListener;
	
	// Are we currently playing a silence file?
	public boolean playingSilence;
	
	// Are we currently buffering? This is only used for mediaPlayer.
	public boolean mediaPlayerPreparing;
	
	// Should we play once the player is ready?
	public boolean playWhenReady;
	
	// Pending seek offset, in case we're not playing yet.
	public int pendingSeekOffset;
	
	// Are we preferring media player?
	public final boolean preferMediaPlayer;
	
	// List of URIs for this item. Normally there's just one item.
	// This can be changed if we need to use different source data.
	public final ArrayList<Uri> uris;
	
	// Content type of the current URI.
	public String contentType;
	
	/**
	 * Supplies ExoPlayer's user agent and data-source factories and MediaPlayer's data source; it
	 * is null after the no-argument constructor.
	 */
	public final Context context;
	
	/** For subclasses that play through players of their own. */
	public AlexaAudioPlayer() {
		context=null;
		preferMediaPlayer=false;
		uris=new ArrayList<Uri>();
		contentType="";
	}
	
	/** Create a new player. Note that the player will not start until
	 *  start() is called.
	 */
	public AlexaAudioPlayer(Context con, Uri uri, boolean prefer_media_player) {
		context=con;
		playingSilence=false;
		mediaPlayerPreparing=false;
		playWhenReady=false;
		pendingSeekOffset=0;
		preferMediaPlayer=prefer_media_player;
		uris=new ArrayList<Uri>();
		uris.add(uri);
		// contentType starts empty, so the content-type tests in isHlsSource and loadSource cannot
		// match until something sets it; until then only the URI path decides.
		contentType="";
		
		// We may need to do a prefetch.
		if (uri.toString().startsWith("http")) {
			(new PlaylistFetchTask(this, uri, prefer_media_player)).executeOnExecutor(
					Util.ALEXA_EXECUTOR, uri);
		} else {
			// A URI whose string starts with http, which also covers https, goes to
			// PlaylistFetchTask on Util.ALEXA_EXECUTOR, so that branch creates no player here and
			// an early start() only sets playWhenReady. Other URIs go straight to loadSource.
			loadSource(uri, prefer_media_player);
		}
	}
	
	/**
	 * Builds a new SimpleExoPlayer that plays every URI in uris in order, prepares it, then
	 * replays any start() or seekTo() recorded before it existed.
	 */
	public final void initExoPlayer() {
		BandwidthMeter bandwidthMeter=new DefaultBandwidthMeter();
		TrackSelection.Factory videoTrackSelectionFactory=
				new AdaptiveTrackSelection.Factory(bandwidthMeter);
		TrackSelector trackSelector=new DefaultTrackSelector(videoTrackSelectionFactory);
		
		exoPlayer=ExoPlayerFactory.newSimpleInstance(context, trackSelector);
		
		// The true flag makes the concatenation atomic, so the URIs behave as one item rather than
		// separate playlist entries.
		ConcatenatingMediaSource mediaSource=new ConcatenatingMediaSource(true);
		for (Uri uri : uris) {
			MediaSource m;
			// The suffix test is case-insensitive, and a null path goes to the non-HLS branch.
			// isHlsSource() reads the single shared contentType, so when it is true every URI in
			// the list is treated as HLS.
			if (uri.getPath() != null && (uri.getPath().toLowerCase().endsWith(".m3u8") ||
					uri.getPath().toLowerCase().endsWith(".m3u") || isHlsSource())) {
				// The last argument lets the HTTP source follow redirects that switch between http
				// and https.
				DefaultHttpDataSourceFactory dataSourceFactory=
						new DefaultHttpDataSourceFactory(
								com.google.android.exoplayer2.util.Util.getUserAgent(
										context, context.getString(R.string.app_name)),
								null,
								DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
								DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
								true);
				HlsDataSourceFactory hlsDataSourceFactory=new DefaultHlsDataSourceFactory(
						dataSourceFactory);
				m=new HlsMediaSource.Factory(hlsDataSourceFactory).createMediaSource(uri);
				Log.v("AlexaAudioPlayer", "Using DefaultHlsDataSourceFactory for exoplayer.");
				
			} else {
				if (uri.toString().startsWith("http")) {
					DefaultHttpDataSourceFactory dataSourceFactory=
							new DefaultHttpDataSourceFactory(
									com.google.android.exoplayer2.util.Util.getUserAgent(
											context, context.getString(R.string.app_name)),
									null,
									DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
									DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
									true);
					DefaultDataSourceFactory factory=new DefaultDataSourceFactory(context, null, dataSourceFactory);
					m=new ExtractorMediaSource.Factory(factory).createMediaSource(uri);
				} else {
					// Non-http URIs, including the raw silence resource from fallBackToSilence,
					// use the default factory with only a user agent.
					DefaultDataSourceFactory factory=new DefaultDataSourceFactory(context,
							com.google.android.exoplayer2.util.Util.getUserAgent(context, context.getString(R.string.app_name)),
							null);
					m=new ExtractorMediaSource.Factory(factory).createMediaSource(uri);
				}
			}
			mediaSource.addMediaSource(m);
			Log.v("AlexaAudioPlayer", "Will play this URI: "+uri.toString());
		}
		exoPlayer.addListener(new PlayerEventListener(this));
		exoPlayer.prepare(mediaSource);
		// The recorded seek is applied only together with a pending start and only when positive,
		// so an offset of 0 is never sought.
		if (playWhenReady) {
			exoPlayer.setPlayWhenReady(true);
			if (pendingSeekOffset > 0) {
				exoPlayer.seekTo(pendingSeekOffset);
			}
		}
	}
	
	/**
	 * Only uris.get(0) is opened here, unlike initExoPlayer, which plays every URI. If the data
	 * source cannot be set, the player switches to the silence fallback.
	 */
	public final void initMediaPlayer() {
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
				.setLegacyStreamType(AudioManager.STREAM_MUSIC)
				.build());
		try {
			mediaPlayer.setDataSource(context, uris.get(0));
		} catch (IOException e) {
			Log.d("AlexaAudioPlayer", "MediaPlayer exception.", e);
			fallBackToSilence(e, false);
			return;
		}
        mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener());
        mediaPlayer.setOnErrorListener(new MediaPlayerErrorListener(this));
        mediaPlayer.setOnPreparedListener(new AudioPreparedListener(this));
        mediaPlayer.setOnCompletionListener(new CompletionDispatcher(this, (byte) 1));
        mediaPlayer.setOnInfoListener(new MediaPlayerInfoListener());
        
        // Prepared asynchronously; the prepared listener takes it from here.
        mediaPlayerPreparing=true;
        // mediaPlayerPreparing is already true here, so position, duration, playing, seek, start,
        // pause and stop calls made during preparation use the recorded flags instead of the
        // player.
        mediaPlayer.prepareAsync();
	}
	
	/** Play a brief silence. We do this when there is an error playing a normal
	 *  file.
	 */
	public final void fallBackToSilence(Exception e, boolean media_player_issue) {
		// If the silence itself failed, the method only logs and returns, so the silence fallback
		// runs at most once per player.
		if (playingSilence) {
			// Playing the silence failed. Report the error, and do nothing.
			if (e != null) {
				Log.e("AlexaAudioPlayer", "Silence File Issue", "Device could not play silence file.", e);
			} else {
				Log.e("AlexaAudioPlayer", "Silence File Issue", "Device could not play silence file.");
			}
			return;
		}
		
		// media_player_issue only picks the log level. Both messages read uris before the list is
		// replaced below.
		if (media_player_issue) {
			if (e != null) {
				Log.d("AlexaAudioPlayer", "No audio player could play audio from alexa. "+
					"Num URIs: "+uris.size()+"; First Item: "+uris.get(0).toString(), e);
			} else {
				Log.d("AlexaAudioPlayer", "No audio player could play audio from alexa. "+
						"Num URIs: "+uris.size()+"; First Item: "+uris.get(0).toString());			
			}
	
		} else {
			if (e != null) {
				Log.e("AlexaAudioPlayer", "Unplayable Audio", "No audio player could play audio from alexa. "+
					"Num URIs: "+uris.size()+"; First Item: "+uris.get(0).toString(), e);
			} else {
				Log.e("AlexaAudioPlayer", "Unplayable Audio", "No audio player could play audio from alexa. "+
					"Num URIs: "+uris.size()+"; First Item: "+uris.get(0).toString());			
			}
		}
		
		// The flag is set before initExoPlayer, so a failure reported while the silence plays
		// takes the early return above.
		playingSilence=true;
		uris.clear();
		// Silence always plays through ExoPlayer, whatever preferMediaPlayer says.
		uris.add(RawResourceDataSource.buildRawResourceUri(R.raw.silence));
		initExoPlayer();
	}
	
    
    /** Detect if this is an HLS source, based on the content-type sent
     *  with the file.
     */
    public final boolean isHlsSource() {
    	// Matching is case-sensitive substring search, so a value like "audio/x-mpegurl;
    	// charset=utf-8" still matches. A contentType that Util.isValid rejects gives false.
    	if (!Util.isValid(contentType)) return false;
    	return (contentType.contains("audio/mpegurl") ||
        		contentType.contains("audio/mpeg-url") ||
        		contentType.contains("audio/x-mpegurl") ||
        		contentType.contains("application/mpegurl") ||
        		contentType.contains("application/x-mpegurl") ||
        		contentType.contains("application/vnd.apple.mpegurl"));    	
    }
    
    
    /** Load the source file or URL provided the base_uri. This will figure out
     *  what to do with the file and which media player to try.
     * @param base_uri Source for the sound file.
     */
    public final void loadSource(Uri base_uri, boolean prefer_media_player) {
    	// A path such as "/live/STREAM.M3U8" goes to the M3U/HLS task, while ".pls" or a PLS
    	// content type goes to PlsFetchTask. Anything else, including a null path, gets a player
    	// at once; the playlist branches create none here.
    	if (base_uri.getPath() != null && (base_uri.getPath().toLowerCase().endsWith(".m3u") ||
    			base_uri.getPath().toLowerCase().endsWith(".m3u8") || isHlsSource())) {
    		// M3U / HLS playlist.
    		(new BackgroundTask(this, (byte) 1)).executeOnExecutor(Util.ALEXA_EXECUTOR, base_uri);
    		
    	} else if (base_uri.getPath() != null && (base_uri.getPath().toLowerCase().endsWith(".pls") ||
    			contentType.contains("audio/scpls") || contentType.contains("audio/x-scpls"))) {
    		
    		// PLS playlist.
    		(new PlsFetchTask(this)).executeOnExecutor(Util.ALEXA_EXECUTOR, base_uri);
    		
    	} else {
    		if (prefer_media_player) {
	    		initMediaPlayer();
	    	} else {
	    		initExoPlayer();
	    	}
    	}
    }
    
    
    public final void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			Log.v("AlexaAudioPlayer", "MediaPlayer released.");
			// Listeners are detached before release so no callback reaches this object for a
			// released player. Nulling the field makes every getter treat the MediaPlayer as
			// absent.
			mediaPlayer.setOnBufferingUpdateListener(null);
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnInfoListener(null);
			mediaPlayer.release();
			mediaPlayer=null;
    	}
    }
    
    
    /** Gets the current playback position, in ms. */
    public int getCurrentPosition() {
    	// The position is 0 when no player exists, while MediaPlayer prepares, when it throws
    	// IllegalStateException, or when either player reports a negative value.
    	if ((exoPlayer != null || mediaPlayer != null)) {
    		if (exoPlayer != null) {
    			int offset=Long.valueOf(exoPlayer.getCurrentPosition()).intValue();
    			if (offset < 0) {
    				Log.e("AlexaAudioPlayer", "Exoplayer Negative Offset",
    						"Exoplayer is reporting a negative offset for URI: "+uris.get(0));
    				return 0;
    			}
    			return offset;
    		} else if (!mediaPlayerPreparing) {
		    	try {
		    		int offset=mediaPlayer.getCurrentPosition();
		    		if (offset < 0) {
		    			Log.e("AlexaAudioPlayer", "MediaPlayer Negative Offset",
		    					"MediaPlayer is reporting a negative offset for URI: "+uris.get(0));
		    			return 0;
		    		}
	    			return offset;
	    		} catch (IllegalStateException e) {
	    			Log.d("AlexaAudioPlayer", "Can't call getCurrentPosition() on MediaPlayer.", e);
	    			return 0;
	    		}
    		} else {
    			return 0;
    		}
    	} else {
    		return 0;
    	}
    }
    
    
    /** Gets the total duration of the current file, in ms. */
    public int getDuration() {
    	// -1 means unknown. ExoPlayer's C.TIME_UNSET maps to it, as do no player, a preparing
    	// MediaPlayer and an IllegalStateException.
    	if ((exoPlayer != null || mediaPlayer != null)) {
    		if (exoPlayer != null) {
    			long duration=exoPlayer.getDuration();
    			if (duration == C.TIME_UNSET) {
    				return -1;
    			} else {
    				return Long.valueOf(duration).intValue();
    			}
    		} else if (!mediaPlayerPreparing) {
		    	try {
	    			// MediaPlayer's own value is passed through, so its -1 for a stream with no
	    			// known length reaches callers unchanged.
	    			return mediaPlayer.getDuration();
	    		} catch (IllegalStateException e) {
	    			Log.d("AlexaAudioPlayer", "Can't call getDuration() on MediaPlayer.", e);
	    			return -1;
	    		}
    		} else {
    			return -1;
    		}
    	} else {
    		return -1;
    	}
    }
    
    
    /** Detects if we are currently playing audio or not. */
    public boolean isPlaying() {
    	if ((exoPlayer != null || mediaPlayer != null)) {
    		if (exoPlayer != null) {
    			int playbackState=exoPlayer.getPlaybackState();
    			// An ExoPlayer counts as playing only while buffering or ready with
    			// play-when-ready set; paused, idle or ended gives false.
    			if (playbackState == ExoPlayer.STATE_BUFFERING || playbackState == ExoPlayer.STATE_READY) {
    				return exoPlayer.getPlayWhenReady();
    			} else {
    				return false;
    			}
    		} else if (mediaPlayerPreparing) {
    			// During preparation the answer is the recorded intent: true after start(), false
    			// after pause() or stop().
    			return playWhenReady;
    		} else {
		    	try {
	    			return mediaPlayer.isPlaying();
	    		} catch (IllegalStateException e) {
	    			Log.d("AlexaAudioPlayer", "Can't call isPlaying() on MediaPlayer.", e);
	    			return false;
	    		}
    		}
    	} else {
    		return false;
    	}
    }
    
    
    /** Detect if we have released all resources or not.
     */
    public boolean isReleased() {
    	// playWhenReady is part of the test because a start() received before any player existed
    	// leaves both fields null while playback is still pending.
    	return (exoPlayer == null && mediaPlayer == null && !playWhenReady);
    }
    
    
    /** Lowers the current volume. This can be undone by restoreVolume().
     * 
     */
    public void lowerVolume() {
    	if (exoPlayer != null) {
    		Log.v("AlexaAudioPlayer", "Lowering ExoPlayer volume.");
    		// Ducks to 10% of full volume; restoreVolume() sets 1.0, not any earlier level.
    		exoPlayer.setVolume((float)0.1);
    	}
    	if (mediaPlayer != null) {
    		Log.v("AlexaAudioPlayer", "Lowering MediaPlayer volume.");
    		mediaPlayer.setVolume((float)0.1, (float)0.1);
    	}
    }
    
    
    /** Pause playback. */
    public void pause() {
    	// Without a player, this cancels a pending start, so initExoPlayer will not start
    	// playback.
    	if (exoPlayer==null && mediaPlayer==null) playWhenReady=false;
    	if (exoPlayer != null) {
    		exoPlayer.setPlayWhenReady(false);
    		playWhenReady=false;
    	}
    	if (mediaPlayer != null) {
    		// A preparing MediaPlayer cannot be paused, so only the recorded intent is cleared.
    		if (mediaPlayerPreparing) {
    			playWhenReady=false;
    		} else {
		    	try {
		    		mediaPlayer.pause();
		    	} catch (IllegalStateException e) {
		    		Log.d("AlexaAudioPlayer", "Can't call pause() on MediaPlayer.", e);
		    	}
    		}
    	}
    }
    
    
    /** Release resources.
     */
    public void release() {
    	if (exoPlayer != null) {
    		Log.v("AlexaAudioPlayer", "Exoplayer released.");
    		exoPlayer.release();
    		exoPlayer=null;
    	}
    	releaseMediaPlayer();
    	// Clearing playWhenReady lets isReleased() return true and stops a later initExoPlayer
    	// from auto-starting.
    	playWhenReady=false;
    }
    
    
    /** Restore the volume to the normal level. This undoes what lowerVolume()
     *  did.
     */
    public void restoreVolume() {
    	if (exoPlayer != null) {
    		Log.v("AlexaAudioPlayer", "Restoring ExoPlayer volume.");
    		exoPlayer.setVolume(1);
    	}
    	if (mediaPlayer != null) {
    		Log.v("AlexaAudioPlayer", "Restoring MediaPlayer volume.");
    		mediaPlayer.setVolume(1, 1);
    	}
    }
    
    
    /** Seek to a specific offset (e.g., to skip ahead).
     * 
     * @param offset Position in milliseconds from the beginning.
     */
    public void seekTo(int offset) {
    	// ExoPlayer seeks at once and also records the offset, and a prepared MediaPlayer seeks
    	// directly. Otherwise the offset is only stored for start() or initExoPlayer.
    	if (exoPlayer != null) {
			Log.v("AlexaAudioPlayer", "ExoPlayer is seeking to offset "+offset+".");
    		exoPlayer.seekTo(offset);
    		pendingSeekOffset=offset;
    		
    	} else if (mediaPlayer != null) {
    		if (mediaPlayerPreparing) {
    			Log.v("AlexaAudioPlayer", "MediaPlayer will seek to "+offset+" after buffering is done.");
    			pendingSeekOffset=offset;
    		} else {
	    		try {
	    			mediaPlayer.seekTo(offset);
	    		} catch (IllegalStateException e) {
	    			Log.w("AlexaAudioPlayer", "MediaPlayer could not seek", "MediaPlayer could not seek.", e);
	    		}
    		}
    	} else {
    		// A stored 0 is never applied later, because both users act only on positive offsets;
    		// it just replaces any earlier pending offset.
    		Log.v("AlexaAudioPlayer", "Will seek to offset "+offset+" when buffering is done.");
    		pendingSeekOffset=offset;
    	}
    }
    
    
    public void setOnCompletionListener(Runnable listener) {
    	completionListener=listener;
    }
    
    
    /** Start or resume playing. */
    public void start() {
    	// With no player yet, start only records playWhenReady for initExoPlayer to act on.
    	if ((exoPlayer == null && mediaPlayer == null)) {
    		playWhenReady=true;
    		Log.v("AlexaAudioPlayer", "Player is null. Will play after it's created.");
    	} else {
	    	if (exoPlayer != null) {
	    		int playback_state=exoPlayer.getPlaybackState();
	    		// Buffering and ready just set play-when-ready and return. Idle and ended only log
	    		// and fall through to the MediaPlayer check, which does nothing without a
	    		// MediaPlayer.
	    		switch (playback_state) {
	    			case ExoPlayer.STATE_IDLE:
	    				Log.w("AlexaAudioPlayer", "Unexpected start call",
	    						"Got start() call when player is idle (nothing to play).");
	    				break;
	    			case ExoPlayer.STATE_BUFFERING:
	    				exoPlayer.setPlayWhenReady(true);
	    				return;
	    			case ExoPlayer.STATE_READY:
	    				exoPlayer.setPlayWhenReady(true);
	    				return;
	    			case ExoPlayer.STATE_ENDED:
	    				Log.w("AlexaAudioPlayer", "Unexpected restart", "Got start() call when playback has ended.");
	    				break;
	    		}
	    	}

	    	if (mediaPlayer != null) {
    			if (mediaPlayerPreparing) {
    				Log.v("AlexaAudioPlayer", "MediaPlayer is buffering. Will play when ready.");
    				playWhenReady=true;
    			} else {
    				try {
    		    		// A seek recorded during preparation is applied just before starting, then
    		    		// reset to 0 so a later resume does not jump back. For example,
    		    		// seekTo(30000) while preparing, then start(), seeks to 30000 once.
    		    		if (pendingSeekOffset > 0) {
    		    			Log.v("AlexaAudioPlayer", "MediaPlayer is skipping to offset "+pendingSeekOffset+
    		    					" before playback.");
    		    			seekTo(pendingSeekOffset);
    		    			pendingSeekOffset=0;
    		    		}
    		    		mediaPlayer.start();
    				} catch (IllegalStateException e) {
    					Log.w("AlexaAudioPlayer", "MediaPlayer could not start", "MediaPlayer could not start.", e);
    				}
    			}
	    	}
    	}
    }
    
    
    /** Stop playing. */
    public void stop() {
    	// Unlike pause(), this touches only ExoPlayer when both exist, and for ExoPlayer it just
    	// clears play-when-ready, leaving the player prepared at its position.
    	if ((exoPlayer==null && mediaPlayer==null)) {
    		playWhenReady=false;
    	} else {
    		if (exoPlayer != null) {
    			exoPlayer.setPlayWhenReady(false);
    		} else if (mediaPlayer != null) {
    			if (mediaPlayerPreparing) {
    				playWhenReady=false;
    			} else {
		    		try {
		    			// MediaPlayer.stop() puts the platform player in its Stopped state, from
		    			// which it must be prepared again before start() can succeed.
		    			mediaPlayer.stop();
		    		} catch (IllegalStateException e) {
		    			Log.d("AlexaAudioPlayer", "Can't call stop() on MediaPlayer.", e);
		    		}
    			}
    		}
		}
    }
}
