/*
 * Forwards framework MediaSession callbacks to a delegate given at construction. The overrides
 * switch on mode. In case 1 they cast target to q, pass on the same arguments and return. For any
 * other mode the superclass default runs instead. Callbacks that carry a Bundle call
 * MediaSessionCompat.ensureClassLoader on it before forwarding, while those without one, such as
 * onFastForward, onRewind or onSeekTo, forward straight away. The constructor sets mode to 1 and
 * stores the delegate, so an instance built through it forwards rather than using the defaults.
 */
package unnamed;

// The library-only part of AvsMediaCallback.java, moved here verbatim: mode 1, which wraps the
// obfuscated android.support.v4.media.session.q (and its field a), which no served library exposes.
// The app only builds AvsMediaCallback(AvsService), mode 0. It stays out of the build (see README).

import android.media.Rating;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.q;

/**
 * As a platform MediaSession.Callback subclass, its methods receive the framework's own types,
 * such as Uri, Rating and ResultReceiver, and pass them on without conversion.
 */
public final class AvsMediaCallbackLibrary extends MediaSession.Callback {
    public AvsMediaCallbackLibrary(q callback) {
        super();

        // With mode at 1 the switches below take their forwarding branch, so while it stays 1 the
        // super calls after them are not reached.
        this.mode = 1;
        // Kept uncast; each forwarding branch casts it back to q just before calling the matching
        // method.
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
                // Returning here skips the super call after the switch, so the delegate and the
                // framework default do not both handle one command.
                return;
        }

        // Reached only when mode is not 1; command, extras and receiver go to the framework
        // default unchanged.
        super.onCommand(command, extras, receiver);
    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
        switch (this.mode) {
            case 1:
                // Custom-action extras get the same class-loader setup as onCommand before the
                // delegate reads them.
                MediaSessionCompat.ensureClassLoader(extras);
                ((q) this.target).onCustomAction(action, extras);
                return;
        }

        super.onCustomAction(action, extras);
    }

    @Override
    public void onFastForward() {
        switch (this.mode) {
            // No Bundle is involved, so the call is forwarded with no class-loader step.
            case 1:
                ((q) this.target).onFastForward();
                return;
        }

        super.onFastForward();
    }

                q callback = (q) target;
                // The delegate is asked first, and the framework default runs only when it
                // declines.
                if (!callback.a.onMediaButtonEvent(intent)) {
                    if (!super.onMediaButtonEvent(intent)) {
                        return handled;
                    }
                }

            default :
                ((q) target).onPause();
            default :
                ((q) target).onPlay();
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
                // Only the extras Bundle is prepared; the Uri itself is forwarded as given.
                MediaSessionCompat.ensureClassLoader(extras);
                ((q) this.target).onPlayFromUri(uri, extras);
                return;
        }

        super.onPlayFromUri(uri, extras);
    }

    /**
     * The prepare callbacks mirror the play callbacks one for one, with the same arguments and the
     * same extras handling.
     */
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
            // The position is forwarded without any range check here.
            case 1:
                ((q) this.target).onSeekTo(position);
                return;
        }

        super.onSeekTo(position);
    }

    @Override
    public void onSetRating(Rating rating) {
        switch (this.mode) {
            // The platform Rating is handed over as is, not converted to a compat rating.
            case 1:
                ((q) this.target).onSetRating(rating);
                return;
        }

        super.onSetRating(rating);
    }

            default :
                ((q) target).onSkipToNext();
            default :
                ((q) target).onSkipToPrevious();
    @Override
    public void onSkipToQueueItem(long id) {
        switch (this.mode) {
            // The queue item id is forwarded untouched; for any other mode the framework default
            // handles it.
            case 1:
                ((q) this.target).onSkipToQueueItem(id);
                return;
        }

        super.onSkipToQueueItem(id);
    }

            default :
                ((q) target).onStop();
}
