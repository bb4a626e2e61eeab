/*
 * Runs one of many small deferred actions, chosen by the byte type fixed at construction, against
 * the single object held in data, which each case casts to the class it expects. The shown
 * constructor builds the player-message case, storing the message and setting type 20. run reads
 * type once and enters one case. No case changes this runnable's fields, and a type with no case
 * does nothing.
 */
package unnamed;

// The library-only part of TaskRunnable3.java, moved here verbatim: these types reach obfuscated or
// non-public internals, or an API that the served version changed, of androidx (core's
// ActivityRecreator, activity, constraintlayout's Carousel), ExoPlayer (AdsLoader.stop, the
// obfuscated player d, DownloadHelper.k, HlsMediaPeriod, DefaultTimeBar), the Amazon ads SDK
// (DTB*), Firebase installations, play-services location and Guava's futures. The app never builds
// a TaskRunnable3 with these types. It stays out of the build (see README).

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.widget.LinearLayout;
import androidx.activity.ComponentDialog;
import androidx.activity.FullyDrawnReporter;
import androidx.constraintlayout.helper.widget.Carousel;
import com.amazon.device.ads.DTBInterstitialActivity;
import com.amazon.device.ads.DTBMetricsConfiguration;
import com.amazon.device.ads.DTBMetricsProcessor;
import com.quatevio.android.alexa.AlexaActivity;
import com.quatevio.android.alexa.AlexaLogin;
import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.BackgroundListen;
import com.quatevio.android.alexa.BannerAd;
import com.quatevio.android.alexa.InterstitialUtil;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.MainActivity;
import com.quatevio.android.alexa.R;
import com.quatevio.android.alexa.RecordingSilenceCallback;
import com.quatevio.android.alexa.UpgradePrefListener;
import com.quatevio.android.alexa.Util;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.hls.HlsMediaPeriod;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.util.Assertions;
import com.google.common.util.concurrent.Uninterruptibles;
import com.google.firebase.installations.FirebaseInstallations;
import java.lang.reflect.Method;
import okhttp3.Response;

public final class TaskRunnable3Library
implements Runnable {
    /**
     * Selects the case in run; it is final, so one instance always performs the same action.
     */
    public final byte type;
    /**
     * Target of the action; its runtime class must match the case chosen by type, or the cast in
     * run throws ClassCastException.
     */
    public final Object data;

    // Delivers the player message on an external thread (type 20).
    public TaskRunnable3Library(com.google.android.exoplayer2.d playerInternal, PlayerMessage message) {
        this.type = 20;
        this.data = message;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 1: {
                ((AdsLoader)this.data).stop();
                return;
            }
            case 0: {
                Activity activity = (Activity)this.data;
                // A finishing activity is not recreated, so the action is a no-op for it.
                if (activity.isFinishing()) return;
                Handler handler = ActivityRecreateHelper.mainHandler;
                Method method = ActivityRecreateHelper.relaunchMethod;
                int sdk = Build.VERSION.SDK_INT;
                // From SDK 28 on, the platform recreate is used directly; the reflective path
                // below is only tried on older releases.
                if (sdk >= 28) {
                    activity.recreate();
                    return;
                }
                // Any failure while relaunching falls back to a plain recreate.
                fallback: {
                    // The reflective path needs at least one of the two stop methods on every
                    // release, and on SDK 26 and 27 it also needs the relaunch method; otherwise
                    // it jumps straight to the plain recreate. Example: SDK 26 with a null
                    // relaunch method makes the first test false, so it falls back.
                    if (!((sdk != 26 && sdk != 27 || method != null) && (ActivityRecreateHelper.stopMethod != null || ActivityRecreateHelper.stopMethodLegacy != null))) break fallback;
                    Object token;
                    Object activityThread;
                    Application application;
                    RecreateLifecycleCallbacks callbacks;
                    boolean relaunch;
                    try {
                        // The activity token and its main thread object are read through reflected
                        // fields; a null for either, or any throw while reading or registering,
                        // falls back to the plain recreate.
                        token = ActivityRecreateHelper.tokenField.get(activity);
                        if (token == null) break fallback;
                        activityThread = ActivityRecreateHelper.mainThreadField.get(activity);
                        if (activityThread == null) break fallback;
                        application = activity.getApplication();
                        callbacks = new RecreateLifecycleCallbacks(activity);
                        // The callbacks are registered before the relaunch starts. A
                        // DispatchRunnable of type 1 that carries them and the token is queued on
                        // the main handler, so it runs later on that handler's thread rather than
                        // inline.
                        application.registerActivityLifecycleCallbacks(callbacks);
                        handler.post(new DispatchRunnable(callbacks, token, (byte)1, false));
                        // Only SDK 26 and 27 call the reflected relaunch method; earlier releases
                        // register the same callbacks but still call recreate.
                        relaunch = sdk == 26 || sdk == 27;
                    }
                    catch (Throwable throwable) {
                        break fallback;
                    }
                    try {
                        try {
                            if (relaunch) {
                                // The arguments must match the reflected method's parameter list
                                // in order and count; a mismatch throws and is caught by the outer
                                // catch.
                                method.invoke(activityThread, token, null, null, 0, false, null, null, false, false);
                            } else {
                                activity.recreate();
                            }
                        }
                        finally {
                            // The type 2 DispatchRunnable with the application and callbacks is
                            // queued in a finally, so it is queued whether the relaunch succeeded
                            // or threw.
                            handler.post(new DispatchRunnable(application, callbacks, (byte)2, false));
                        }
                        return;
                    }
                    catch (Throwable throwable) {
                        // handled by the plain recreate below
                    }
                }
                // Reached when a precondition failed, a reflective read threw, or the relaunch
                // threw after its follow-up was queued; in that last case recreate runs after the
                // failed attempt.
                activity.recreate();
                return;
            }
            case 5: {
                ((ServiceHolder2)this.data).binding.client.response.body().close();
                return;
            }
            case 11: {
                Carousel carousel = (Carousel)this.data;
                // Duration x is set before either transition so both branches use it; when w is
                // below j the carousel moves to state p, otherwise, including equal values, to q.
                carousel.k.setTransitionDuration(carousel.x);
                if (carousel.w < carousel.j) {
                    carousel.k.transitionToState(carousel.p, carousel.x);
                    return;
                }
                carousel.k.transitionToState(carousel.q, carousel.x);
                return;
            }
            case 12: {
                PendingTask pendingTask = (PendingTask)this.data;
                Runnable runnable = pendingTask.runnable;
                // A null runnable means it already ran, so repeated calls do nothing; the field is
                // cleared only after run returns, so if it throws, the runnable stays set and can
                // run again.
                if (runnable == null) return;
                runnable.run();
                pendingTask.runnable = null;
                return;
            }
            case 13: {
                ComponentDialog.a((ComponentDialog)this.data);
                return;
            }
            case 14: {
                DTBInterstitialActivity.a((DTBInterstitialActivity)this.data);
                return;
            }
            case 15: {
                DTBMetricsConfiguration.a((DTBMetricsConfiguration)this.data);
                return;
            }
            case 16: {
                DTBMetricsProcessor.b((DTBMetricsProcessor)this.data);
                return;
            }
            case 17: {
                ((DefaultTimeBar)this.data).d(false);
                return;
            }
            case 18: {
                DownloadHelper downloadHelper = (DownloadHelper)this.data;
                // checkNotNull throws if k is null, so the prepared callback is reached only once
                // k has been set.
                Assertions.checkNotNull(downloadHelper.k).onPrepared(downloadHelper);
                return;
            }
            case 19: {
                ((Releasable)this.data).release();
                return;
            }
            case 20: {
                PlayerMessage playerMessage = (PlayerMessage)this.data;
                try {
                    // An ExoPlaybackException from delivering the message is logged under the
                    // ExoPlayerImplInternal tag and passed to ExceptionHelper.handle; other
                    // exceptions propagate out of run.
                    com.google.android.exoplayer2.d.b(playerMessage);
                }
                catch (ExoPlaybackException exoPlaybackException) {
                    com.google.android.exoplayer2.util.Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", exoPlaybackException);
                    ExceptionHelper.handle(exoPlaybackException);
                }
                return;
            }
            case 21: {
                ((FirebaseInstallations)this.data).a(false);
                return;
            }
            case 22: {
                FullyDrawnReporter fullyDrawnReporter = (FullyDrawnReporter)this.data;
                // The check and the report run under the monitor of c, so e is cleared and d and f
                // are read together; b and fullyDrawnReported run only when d is zero and f is
                // false.
                synchronized (fullyDrawnReporter.c) {
                    fullyDrawnReporter.e = false;
                    if (fullyDrawnReporter.d != 0 || fullyDrawnReporter.f) return;
                    fullyDrawnReporter.b.invoke();
                    fullyDrawnReporter.fullyDrawnReported();
                    return;
                }
            }
            case 23: {
                ((HlsMediaPeriod)this.data).onPrepared();
                return;
            }
            case 24: {
                ListenableTask listenableTask = (ListenableTask)this.data;
                try {
                    // Blocks until the future completes, waiting through interrupts; success,
                    // failure and cancellation are all swallowed, so the executor's execute runs
                    // in every outcome.
                    Uninterruptibles.getUninterruptibly(listenableTask.future);
                }
                catch (Throwable throwable) {
                    // the outcome of the future is not needed here
                }
                listenableTask.executor.execute();
                return;
            }
            case 25: {
                LocationCallback2 locationCallback2 = (LocationCallback2)this.data;
                // pending is cleared before the callback runs, so the callback already sees it as
                // null; the callback receives a null location.
                locationCallback2.pending = null;
                locationCallback2.onLocationChanged((Location)null);
                return;
            }
            case 28: {
                ServiceBinder serviceBinder = (ServiceBinder)this.data;
                // The bound flag is cleared before unbindService, so a second run for the same
                // binder reports instead of unbinding twice.
                if (serviceBinder.bound) {
                    serviceBinder.bound = false;
                    serviceBinder.context.unbindService(serviceBinder);
                    return;
                }
                FailureReporter.report("bindService must be called before unbind");
                return;
            }
        }
    }
}
