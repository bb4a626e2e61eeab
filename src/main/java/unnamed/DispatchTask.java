package unnamed;

import ai.kitt.snowboy.AppResCopy;
import ai.kitt.snowboy.SnowboyDetect;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;

import com.quatevio.android.alexa.AssetsOverride;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.PocketSphinxDetector;
import com.quatevio.android.alexa.RecognizerConfig;
import com.quatevio.android.alexa.SnowboyDetector;
import com.quatevio.android.alexa.SpeechRecognizerSetup;
import com.quatevio.android.alexa.Util;
import com.quatevio.android.alexa.WakeWordDetector;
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

import edu.cmu.pocketsphinx.Decoder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.logging.Level;

import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;

/**
 * Runs one of several small deferred actions, chosen by {@code type}.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch run() takes. What arg1 and arg2 hold depends on this value.
     */
    public final byte type;
    public final Object arg1;
    public final Object arg2;

    /**
     * Builds a type 5 task. When run, it reports a native library load failure to the listener.
     */
    public DispatchTask(WakeWordDetector.InitListener listener, UnsatisfiedLinkError error) {
        this.type = (byte) 5;
        this.arg1 = listener;
        this.arg2 = error;
    }

    /**
     * Takes arg2 before arg1, the reverse of the field order.
     */
    public DispatchTask(Object arg2, Object arg1, byte type) {
        this.type = type;
        this.arg2 = arg2;
        this.arg1 = arg1;
    }

    @Override
    public final void run() {
        byte type = this.type;
        AssetsOverride assets = null;
        Object arg2 = this.arg2;
        Object arg1 = this.arg1;
        switch (type) {
            case 0: {
                final PocketSphinxDetector detector = (PocketSphinxDetector) arg2;
                final WakeWordDetector.InitListener initListener = (WakeWordDetector.InitListener) arg1;
                RecognizerConfig recognizerConfig = RecognizerConfig.getInstanceForCurrentLocale(detector.appContext);
                Log.v("PocketSphinxDetector", "Using acoustic model: " + recognizerConfig.acousticModel);
                int sensitivity = detector.prefs.getInt("trigger_sensitivity_alexa", 65);
                // Higher sensitivity gives a lower keyword threshold. For 65: 65*160/100 = 104,
                // 80-104 = -24, so the threshold is 1e-24. The range runs from 1e80 at 0 to 1e-80
                // at 100, and 50 gives 1e0.
                double threshold = Double.parseDouble("1e" + (80 - Math.round(((float) (sensitivity * 160)) / 100.0f)));
                Log.v("PocketSphinxDetector", "Alexa Trigger Sensitivity: " + sensitivity + "; Threshold to use: " + threshold);
                WakeWordDetector._sensitivity = sensitivity;
                WakeWordDetector._wakeWord = Util.getCurrentWakeWord(detector.appContext).toLowerCase();
                try {
                    Log.v("PocketSphinxDetector", "Waiting for asset directory to become available.");
                    // Retries every second until the assets object can be built. There is no
                    // limit, so this thread blocks until it succeeds.
                    while (assets == null) {
                        try {
                            assets = new AssetsOverride(detector.appContext);
                        } catch (IOException e) {
                            Util.sleep(1000);
                        }
                    }
                    File externalDir = assets.getExternalDir();
                    // The directory is created only once. After that the loop below only waits for
                    // it to exist while storage is "mounted".
                    externalDir.mkdirs();
                    String externalStorageState = Environment.getExternalStorageState();
                    while (true) {
                        // The storage state is read again on each pass, so a later mount ends the
                        // wait. There is no timeout.
                        if (externalDir.exists() && externalDir.isDirectory() && externalStorageState.equals("mounted")) {
                            break;
                        }
                        Util.sleep(1000);
                        externalStorageState = Environment.getExternalStorageState();
                        Log.v("PocketSphinxDetector", "Assets exits? " + externalDir.exists());
                        Log.v("PocketSphinxDetector", "Assets a directory? " + externalDir.isDirectory());
                        Log.v("PocketSphinxDetector", "State: " + externalStorageState);
                    }
                    File syncAssetsDirectory = Util.syncAssetsDirectory(assets);
                    Log.v("PocketSphinxDetector", "Asset Directory: " + syncAssetsDirectory.toString());
                    SpeechRecognizerSetup speechRecognizerSetup = SpeechRecognizerSetup.defaultSetup()
                            .setAcousticModel(new File(syncAssetsDirectory, recognizerConfig.acousticModel))
                            .setDictionary(new File(syncAssetsDirectory, recognizerConfig.dictionary))
                            .setFloat("-vad_threshold", 2.5d).setFloat("-kws_threshold", threshold);
                    if (recognizerConfig.useAllPhoneCi) {
                        speechRecognizerSetup.setBoolean("-allphone_ci", true);
                    }
                    detector.decoder = new Decoder(speechRecognizerSetup.getConfig());
                    Log.v("PocketSphinxDetector", "Using Wake Word: " + Util.getCurrentWakeWord(detector.appContext));
                    // The keyphrase is lowercased, the same as the stored wake word.
                    detector.decoder.setKeyphrase("PocketSphinx_Wake_Word_Search", Util.getCurrentWakeWord(detector.appContext).toLowerCase());
                    Log.v("PocketSphinxDetector", "PocketSphinx recognizer is ready.");
                    // Both outcomes are posted to the main looper, so the listener is always
                    // called on the main thread.
                    new Handler(Looper.getMainLooper()).post(new InitSuccessCallback(initListener, (byte) 0));
                    return;
                } catch (Exception e) {
                    Log.e("PocketSphinxDetector", "PocketSphinx Init Failure", "Error during PocketSphinx Setup.", e);
                    new Handler(Looper.getMainLooper()).post(new InitFailureCallback(initListener, e, (byte) 0));
                    return;
                }
            }
            case 1:
                ChannelsKt.trySendBlocking((ProducerScope) arg2, (ConfigUpdate) arg1);
                return;
            case 2:
                ((RemovalListener) arg2).onRemoval((RemovalNotification) arg1);
                return;
            case 3:
                ((ResourcesCompat.FontCallback) arg2).onFontRetrieved((Typeface) arg1);
                return;
            case 4: {
                SnowboyDetector snowboyDetector = (SnowboyDetector) arg2;
                final WakeWordDetector.InitListener initListener = (WakeWordDetector.InitListener) arg1;
                try {
                    // Stops an active recording before the detector is rebuilt.
                    if (snowboyDetector.audioRecord != null && snowboyDetector.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        snowboyDetector.audioRecord.stop();
                    }
                    Log.i("SnowboyDetector", "Loading snowboy. Arch: " + System.getProperty("os.arch"));
                    // A load failure throws UnsatisfiedLinkError, an Error rather than an
                    // Exception, so only the last catch handles it.
                    System.loadLibrary("snowboy-detect-android");
                    Log.i("SnowboyDetector", "Done!");
                    Log.v("SnowboyDetector", "Waiting for external directory to become available.");
                    File externalFilesDir = null;
                    // getExternalFilesDir returns null while shared storage is unavailable. It is
                    // polled every second with no limit.
                    while (externalFilesDir == null) {
                        externalFilesDir = snowboyDetector.appContext.getExternalFilesDir(null);
                        if (externalFilesDir == null) {
                            Util.sleep(1000);
                        }
                    }
                    Log.v("SnowboyDetector", "External directory is available.");
                    AppResCopy.copyResFromAssetsToSD(snowboyDetector.appContext);
                    String absolutePath = snowboyDetector.appContext.getExternalFilesDir(null).getAbsolutePath();
                    String modelPath = absolutePath + "/alexa.umdl";
                    absolutePath = absolutePath + "/common.res";
                    snowboyDetector.snowboyDetect = new SnowboyDetect(absolutePath, modelPath);
                    // Maps the 0-100 preference to a 0.0-1.0 value passed as a string. For
                    // example, 65 becomes "0.65".
                    float sensitivity = Integer.valueOf(snowboyDetector.prefs.getInt("trigger_sensitivity_alexa", 65)).floatValue() / 100.0f;
                    Log.v("SnowboyDetector", "Setting sensitivity to " + sensitivity);
                    snowboyDetector.snowboyDetect.SetSensitivity(Float.valueOf(sensitivity).toString());
                    snowboyDetector.snowboyDetect.SetAudioGain(1.0f);
                    snowboyDetector.snowboyDetect.ApplyFrontend(true);
                    // Stores the raw integer preference, not the scaled float given to the
                    // detector.
                    WakeWordDetector._sensitivity = snowboyDetector.prefs.getInt("trigger_sensitivity_alexa", 65);
                    WakeWordDetector._wakeWord = Util.getCurrentWakeWord(snowboyDetector.appContext).toLowerCase();
                    new Handler(Looper.getMainLooper()).post(new InitSuccessCallback(initListener, (byte) 1));
                    return;
                } catch (Exception e) {
                    Log.e("SnowboyDetector", "Snowboy Init Failure", "Error during Snowboy Setup.", e);
                    new Handler(Looper.getMainLooper()).post(new InitFailureCallback(initListener, e, (byte) 1));
                    return;
                } catch (UnsatisfiedLinkError e) {
                    Log.e("SnowboyDetector", "Snowboy Not Loaded", "Unable to load snowboy library: " + e.getMessage());
                    new Handler(Looper.getMainLooper()).post(new DispatchTask(initListener, e));
                    return;
                }
            }
            case 5:
                ((WakeWordDetector.InitListener) arg1).onFailure((UnsatisfiedLinkError) arg2);
                return;
            case 6: {
                SphericalGLSurfaceView sphericalGLSurfaceView = (SphericalGLSurfaceView) arg2;
                SurfaceTexture surfaceTexture = (SurfaceTexture) arg1;
                int unused = SphericalGLSurfaceView.o;
                // The old texture and surface are kept so they can be released only after the
                // player has switched to the new surface.
                SurfaceTexture oldSurfaceTexture = sphericalGLSurfaceView.surfaceTexture;
                Surface oldSurface = sphericalGLSurfaceView.surface;
                sphericalGLSurfaceView.surfaceTexture = surfaceTexture;
                Surface newSurface = new Surface(sphericalGLSurfaceView.surfaceTexture);
                sphericalGLSurfaceView.surface = newSurface;
                Player.VideoComponent videoComponent = sphericalGLSurfaceView.videoComponent;
                if (videoComponent != null) {
                    videoComponent.setVideoSurface(newSurface);
                }
                // Both are null on the first call, so there is nothing to release then.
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
                    SubscriberExceptionContext context = new SubscriberExceptionContext(eventBus, arg1, eventSubscriber.subscriber, eventSubscriber.subscriberMethod);
                    Preconditions.checkNotNull(cause);
                    Preconditions.checkNotNull(context);
                    try {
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
                pool.mConnections.remove(scope);
                return;
            }
            case 9: {
                VideoRendererEventListener.EventDispatcher eventDispatcher = (VideoRendererEventListener.EventDispatcher) arg2;
                Surface surface = (Surface) arg1;
                // castNonNull performs no check. This assumes a listener was set when the task was
                // queued.
                com.google.android.exoplayer2.util.Util.castNonNull(eventDispatcher.listener).onRenderedFirstFrame(surface);
                return;
            }
            case 10: {
                VideoRendererEventListener.EventDispatcher eventDispatcher2 = (VideoRendererEventListener.EventDispatcher) arg2;
                Format format = (Format) arg1;
                com.google.android.exoplayer2.util.Util.castNonNull(eventDispatcher2.listener).onVideoInputFormatChanged(format);
                return;
            }
            // Any type not listed above, including out-of-range values, is treated as a view
            // transition tag update.
            default: {
                ViewTransition viewTransition = (ViewTransition) arg2;
                View[] views = (View[]) arg1;
                // -1 means no tag. A set tag stores the current System.nanoTime() on each view.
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
