package unnamed;

import android.content.Intent;
import android.media.Rating;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.q;
import android.view.KeyEvent;

import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.Log;

/**
 * Routes framework session callbacks to one of two receivers chosen at construction: mode 0 sends
 * them to the service, mode 1 to the wrapped compat callback. The mode fixes the type every cast
 * of target assumes.
 */
public final class AvsMediaCallback extends MediaSession.Callback {
    public final byte mode;
    public final Object target;

    public AvsMediaCallback(AvsService service) {
        super();

        this.mode = 0;
        this.target = service;
    }

    public AvsMediaCallback(q callback) {
        super();

        this.mode = 1;
        this.target = callback;
    }

    @Override
    public void onCommand(String command, Bundle extras, ResultReceiver receiver) {
        // In mode 0 only the framework default runs. Every method that switches on case 1 alone
        // follows the same split.
        switch (this.mode) {
            case 1:
                // The class loader is set on extras before the compat callback reads them, so
                // Parcelables inside the bundle can be unpacked.
                MediaSessionCompat.ensureClassLoader(extras);
                ((q) this.target).onCommand(command, extras, receiver);
                return;
        }

        super.onCommand(command, extras, receiver);
    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
        switch (this.mode) {
            case 1:
                MediaSessionCompat.ensureClassLoader(extras);
                ((q) this.target).onCustomAction(action, extras);
                return;
        }

        super.onCustomAction(action, extras);
    }

    @Override
    public void onFastForward() {
        switch (this.mode) {
            case 1:
                ((q) this.target).onFastForward();
                return;
        }

        super.onFastForward();
    }

    /**
     * Mode 0 always returns false, even after acting on a key. Other modes return true if either
     * the delegate or the framework default took the event.
     */
    @Override
    public final boolean onMediaButtonEvent(Intent intent) {
        byte mode = this.mode;
        String mediaButtonAction = "android.intent.action.MEDIA_BUTTON";
        boolean handled = false;
        String tag = "AvsService";
        Object target = this.target;

        switch (mode) {
            case 0:
                AvsService service = (AvsService) target;
                Log.i(tag, "Received media button with Intent: " + Log.intentToString(intent, 2));
                // Anything other than a MEDIA_BUTTON intent carrying a KeyEvent extra is logged
                // and then ignored.
                if (mediaButtonAction.equals(intent.getAction()) && intent.hasExtra("android.intent.extra.KEY_EVENT")) {
                    KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
                    // These are the platform KeyEvent codes: 85 play/pause, 86 stop, 127 pause, 87
                    // next, 88 previous, 126 play.
                    switch (keyEvent.getKeyCode()) {
                        case 85 :
                            // Play/pause toggles on the current playback state
                            if (service.playbackState == 8) {
                                service.pause();
                            } else {
                                service.play();
                            }

                            return handled;
                        // Stop and pause keys both only pause, and only when playbackState is 8.
                        // In any other state they do nothing.
                        case 86 :
                        case 127 :
                            if (service.playbackState == 8) {
                                service.pause();
                            }

                            return handled;
                        case 87 : {
                            String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                            service.skipToNext();
                            return handled;
                        }
                        case 88 : {
                            String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                            service.skipToPrevious();
                            return handled;
                        }
                        case 126 : {
                            String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                            service.play();
                            return handled;
                        }
                        default :
                            // 272 and 274 (skip and step forward) map to next track. 273 and 275
                            // (skip and step backward) map to previous track. Any other key is
                            // ignored.
                            switch (keyEvent.getKeyCode()) {
                                case 272 :
                                case 274 : {
                                    String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                                    service.skipToNext();
                                    return handled;
                                }
                                case 273 :
                                case 275 : {
                                    String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                                    service.skipToPrevious();
                                    return handled;
                                }
                                default :
                                    return handled;
                            }
                    }
                }

                return handled;
            default :
                q callback = (q) target;
                // The delegate is asked first, and the framework default runs only when it
                // declines.
                if (!callback.a.onMediaButtonEvent(intent)) {
                    if (!super.onMediaButtonEvent(intent)) {
                        return handled;
                    }
                }

                return true;
        }
    }

    @Override
    public final void onPause() {
        Object target = this.target;

        switch (this.mode) {
            case 0:
                // A remote pause acts only when playbackState is 8. In any other state it is
                // logged and dropped.
                Log.i("AvsService", "Received remote pause command.");
                AvsService service = (AvsService) target;
                if (service.playbackState == 8) {
                    service.pause();
                }

                return;
            default :
                ((q) target).onPause();
        }
    }

    @Override
    public final void onPlay() {
        Object target = this.target;

        switch (this.mode) {
            case 0:
                // A remote play always calls play, whatever the current playback state.
                Log.i("AvsService", "Received remote play command.");
                String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                ((AvsService) target).play();
                return;
            default :
                ((q) target).onPlay();
        }
    }

    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        switch (this.mode) {
            case 1:
                MediaSessionCompat.ensureClassLoader(extras);
                ((q) this.target).onPlayFromMediaId(mediaId, extras);
                return;
        }

        super.onPlayFromMediaId(mediaId, extras);
    }

    @Override
    public void onPlayFromSearch(String query, Bundle extras) {
        switch (this.mode) {
            case 1:
                MediaSessionCompat.ensureClassLoader(extras);
                ((q) this.target).onPlayFromSearch(query, extras);
                return;
        }

        super.onPlayFromSearch(query, extras);
    }

    @Override
    public void onPlayFromUri(Uri uri, Bundle extras) {
        switch (this.mode) {
            case 1:
                MediaSessionCompat.ensureClassLoader(extras);
                ((q) this.target).onPlayFromUri(uri, extras);
                return;
        }

        super.onPlayFromUri(uri, extras);
    }

    @Override
    public void onPrepare() {
        switch (this.mode) {
            case 1:
                ((q) this.target).onPrepare();
                return;
        }

        super.onPrepare();
    }

    @Override
    public void onPrepareFromMediaId(String mediaId, Bundle extras) {
        switch (this.mode) {
            case 1:
                MediaSessionCompat.ensureClassLoader(extras);
                ((q) this.target).onPrepareFromMediaId(mediaId, extras);
                return;
        }

        super.onPrepareFromMediaId(mediaId, extras);
    }

    @Override
    public void onPrepareFromSearch(String query, Bundle extras) {
        switch (this.mode) {
            case 1:
                MediaSessionCompat.ensureClassLoader(extras);
                ((q) this.target).onPrepareFromSearch(query, extras);
                return;
        }

        super.onPrepareFromSearch(query, extras);
    }

    @Override
    public void onPrepareFromUri(Uri uri, Bundle extras) {
        switch (this.mode) {
            case 1:
                MediaSessionCompat.ensureClassLoader(extras);
                ((q) this.target).onPrepareFromUri(uri, extras);
                return;
        }

        super.onPrepareFromUri(uri, extras);
    }

    @Override
    public void onRewind() {
        switch (this.mode) {
            case 1:
                ((q) this.target).onRewind();
                return;
        }

        super.onRewind();
    }

    @Override
    public void onSeekTo(long position) {
        switch (this.mode) {
            case 1:
                ((q) this.target).onSeekTo(position);
                return;
        }

        super.onSeekTo(position);
    }

    @Override
    public void onSetRating(Rating rating) {
        switch (this.mode) {
            case 1:
                ((q) this.target).onSetRating(rating);
                return;
        }

        super.onSetRating(rating);
    }

    @Override
    public final void onSkipToNext() {
        Object target = this.target;

        switch (this.mode) {
            case 0:
                Log.i("AvsService", "Received remote skip to next command.");
                String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                ((AvsService) target).skipToNext();
                return;
            default :
                ((q) target).onSkipToNext();
        }
    }

    @Override
    public final void onSkipToPrevious() {
        Object target = this.target;

        switch (this.mode) {
            case 0:
                Log.i("AvsService", "Received remote skip to previous command.");
                String trigger = AvsService.ACTION_REMOTE_TRIGGER;
                ((AvsService) target).skipToPrevious();
                return;
            default :
                ((q) target).onSkipToPrevious();
        }
    }

    @Override
    public void onSkipToQueueItem(long id) {
        switch (this.mode) {
            case 1:
                ((q) this.target).onSkipToQueueItem(id);
                return;
        }

        super.onSkipToQueueItem(id);
    }

    @Override
    public final void onStop() {
        Object target = this.target;

        switch (this.mode) {
            case 0:
                // A remote stop pauses rather than stops. Like pause, it acts only when
                // playbackState is 8.
                Log.i("AvsService", "Received remote stop command.");
                AvsService service = (AvsService) target;
                if (service.playbackState == 8) {
                    service.pause();
                }

                return;
            default :
                ((q) target).onStop();
        }
    }
}
