/*
 * A single Runnable that keeps a kind byte and two untyped arguments, and on run() casts arg2 to a
 * target object and arg1 to the value handed to it, then makes one call or state change chosen by
 * the kind. Kinds 1 to 3 pass a value to a channel or listener, 6 swaps the surface of a spherical
 * video view, and 7 invokes a bus subscriber and sends its failure to the bus's handler. Kind 8
 * drops a pooled connection, 9 and 10 notify a video listener, and any other kind updates view
 * tags. If the fields do not match the kind, the casts throw ClassCastException.
 */
package unnamed;

// The library-only part of DispatchTask.java, moved here verbatim: the kinds that reach Guava's
// EventBus private fields (exceptionHandler, logger), ExoPlayer's SphericalGLSurfaceView and
// VideoRendererEventListener internals, ConstraintLayout's ViewTransition, the TWA connection pool and
// the Firebase remote-config channel. No served library exposes them. The app builds DispatchTask with
// kinds 0 (PocketSphinx), 4 (Snowboy) and 5 (library load failure). It stays out of the build (see README).

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Surface;
import android.view.View;
import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.spherical.SphericalGLSurfaceView;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.common.base.Preconditions;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.firebase.remoteconfig.ConfigUpdate;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.logging.Level;
import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;

public final class DispatchTaskLibrary implements Runnable {
    /**
     * Selects the branch in run(); any value not listed falls to the ViewTransition branch, so a
     * wrong kind fails there with a ClassCastException instead of being ignored.
     */
    private byte type;
    private Object arg1;
    private Object arg2;

    @Override
    public final void run() {
        switch (this.type) {
            case 1:
                // Blocks the running thread until the channel takes the update; the returned
                // result is not checked.
                ChannelsKt.trySendBlocking((ProducerScope) arg2, (ConfigUpdate) arg1);
                return;
            case 2:
                ((RemovalListener) arg2).onRemoval((RemovalNotification) arg1);
                return;
            case 3:
                ((ResourcesCompat.FontCallback) arg2).onFontRetrieved((Typeface) arg1);
                return;
            case 6: {
                SphericalGLSurfaceView sphericalGLSurfaceView = (SphericalGLSurfaceView) arg2;
                SurfaceTexture surfaceTexture = (SurfaceTexture) arg1;
                int unused = SphericalGLSurfaceView.o;
                // The old texture and surface are read before the fields are overwritten, so they
                // can be released after the player has moved to the new surface; releasing them
                // first would leave the player drawing to a released surface.
                SurfaceTexture oldSurfaceTexture = sphericalGLSurfaceView.surfaceTexture;
                Surface oldSurface = sphericalGLSurfaceView.surface;
                sphericalGLSurfaceView.surfaceTexture = surfaceTexture;
                Surface newSurface = new Surface(sphericalGLSurfaceView.surfaceTexture);
                sphericalGLSurfaceView.surface = newSurface;
                Player.VideoComponent videoComponent = sphericalGLSurfaceView.videoComponent;
                // With no video component, the new surface is only stored on the view.
                if (videoComponent != null) {
                    videoComponent.setVideoSurface(newSurface);
                }
                // Either old object may be null, so each release is guarded on its own.
                if (oldSurfaceTexture != null) {
                    oldSurfaceTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                    return;
                }
                return;
            }
            case 7: {
                EventSubscriber eventSubscriber = (EventSubscriber) arg2;
                EventBus eventBus = eventSubscriber.bus;
                try {
                    eventSubscriber.invokeSubscriberMethod(arg1);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // The context holds the bus, event, subscriber object and method, so the
                    // handler can tell which delivery failed; only InvocationTargetException is
                    // caught, so other exceptions leave run().
                    SubscriberExceptionContext context = new SubscriberExceptionContext(eventBus, arg1, eventSubscriber.subscriber, eventSubscriber.subscriberMethod);
                    Preconditions.checkNotNull(cause);
                    Preconditions.checkNotNull(context);
                    try {
                        // A failure inside the handler is logged at SEVERE with both throwables
                        // and not rethrown.
                        eventBus.exceptionHandler.handleException(cause, context);
                    } catch (Throwable handlerError) {
                        Object[] formatArgs = new Object[]{handlerError, cause};
                        EventBus.logger.log(Level.SEVERE, String.format(Locale.ROOT, "Exception %s thrown while handling exception: %s", formatArgs), handlerError);
                    }
                }
                return;
            }
            case 8: {
                TrustedWebActivityServiceConnectionPool pool = (TrustedWebActivityServiceConnectionPool) arg2;
                Uri scope = (Uri) arg1;
                // Removes the entry keyed by this scope Uri from the pool's connections.
                pool.mConnections.remove(scope);
                return;
            }
            case 9: {
                VideoRendererEventListener.EventDispatcher eventDispatcher = (VideoRendererEventListener.EventDispatcher) arg2;
                Surface surface = (Surface) arg1;
                // castNonNull does not guard against null; a null listener fails on this call with
                // NullPointerException.
                com.google.android.exoplayer2.util.Util.castNonNull(eventDispatcher.listener).onRenderedFirstFrame(surface);
                return;
            }
            case 10: {
                VideoRendererEventListener.EventDispatcher eventDispatcher2 = (VideoRendererEventListener.EventDispatcher) arg2;
                Format format = (Format) arg1;
                com.google.android.exoplayer2.util.Util.castNonNull(eventDispatcher2.listener).onVideoInputFormatChanged(format);
                return;
            }
            default: {
                ViewTransition viewTransition = (ViewTransition) arg2;
                View[] views = (View[]) arg1;
                // A value of -1 means no tag. For example, with mSetsTag 7 and two views, both
                // views get the current nanoTime under key 7. Setting runs before clearing, so if
                // both ids are equal the tag ends up null.
                if (viewTransition.mSetsTag != -1) {
                    for (View view : views) {
                        view.setTag(viewTransition.mSetsTag, Long.valueOf(System.nanoTime()));
                    }
                }
                if (viewTransition.mClearsTag != -1) {
                    for (View view : views) {
                        view.setTag(viewTransition.mClearsTag, null);
                    }
                }
                return;
            }
        }
    }
}
