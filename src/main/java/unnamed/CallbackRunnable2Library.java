/*
 * Runs one deferred callback, chosen by kind, for many unrelated components. run casts target and
 * argument to the pair that kind expects and connects them. Several kinds wrap a task so that
 * bookkeeping runs in finally even when the task throws: advancing a serial queue, releasing a
 * bounded executor's permit, or restoring a thread name. Other kinds forward an event, result or
 * error to a listener, complete a future, hand a provider to a waiting consumer, or apply a new ad
 * playback state to a media source.
 */
package unnamed;

// The library-only part of CallbackRunnable2.java, moved here verbatim: the kinds that run ExoPlayer's
// obfuscated internals (exoplayer2.source.ads.b/a_2, offline.d, util.a_2), Guava's util.concurrent.u and
// private Callables.trySetName, and other libraries' non-public members, with the kind-2 constructor. No
// served library exposes them. The app builds CallbackRunnable2(Object, Object, byte) with kinds 4 and 6.
// It stays out of the build (see README).

import android.app.job.JobParameters;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.browser.auth.AuthTabCallback;
import androidx.concurrent.futures.AbstractResolvableFuture;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.DispatchQueue;
import com.amazon.device.ads.DTBMetricsProcessor;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.EventDispatcher;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;
import com.google.common.util.concurrent.Callables;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

public final class CallbackRunnable2Library implements Runnable {
    /**
     * kind is set only by a constructor. Kinds without their own case fall to the default branch.
     */
    private byte kind;
    /**
     * argument and target are untyped, and each branch casts them without a check, so a wrong
     * pairing for a kind throws ClassCastException when run executes.
     */
    private Object argument;
    private Object target;

    /**
     * For kind 2, argument is the ads component and target is the playback state that run applies
     * to that component's source.
     */
    public CallbackRunnable2Library(com.google.android.exoplayer2.source.ads.b argument, AdPlaybackState target) {
        this.kind = 2;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AdsMediaSource adsSource = (AdsMediaSource) this.target;
                com.google.android.exoplayer2.source.ads.b s = (com.google.android.exoplayer2.source.ads.b) argument;
                MediaSource.MediaPeriodId w = AdsMediaSource.w;
                adsSource.m.start(s, adsSource.n);
                return;
            case 1:
                com.google.android.exoplayer2.source.ads.a_2 target1 =
                        (com.google.android.exoplayer2.source.ads.a_2) this.target;
                IOException exception = (IOException) argument;
                target1.d.m.handlePrepareError(target1.b, target1.c, exception);
                return;
            case 2:
                com.google.android.exoplayer2.source.ads.b s1 = (com.google.android.exoplayer2.source.ads.b) argument;
                AdPlaybackState adPlaybackState = (AdPlaybackState) target;
                // Nothing happens when s1.b is true.
                if (!s1.b) {
                    AdsMediaSource source = s1.c;
                    MediaSource.MediaPeriodId w1 = AdsMediaSource.w;
                    // The per-group arrays are created only when no state was stored before, sized
                    // by adGroupCount. For example, 3 ad groups give 3 MediaSource rows and 3
                    // Timeline rows, all pointing at one shared zero-length array.
                    if (source.t == null) {
                        source.u = new MediaSource[adPlaybackState.adGroupCount][];
                        Arrays.fill(source.u, new MediaSource[0]);
                        source.v = new Timeline[adPlaybackState.adGroupCount][];
                        Arrays.fill(source.v, new Timeline[0]);
                    }
                    // t is assigned after the null check, so that check sees only the state stored
                    // before this one.
                    source.t = adPlaybackState;
                    source.a();
                }
                return;
            case 3:
                ((com.google.common.util.concurrent.u) target).j((ImmutableCollection<?>) argument);
                return;
            case 5:
                SerialExecutor target3 = (SerialExecutor) this.target;
                Runnable runnable = (Runnable) argument;
                // Kind 5 calls scheduleNext in finally, so the serial queue moves on even when the
                // task throws; the exception still leaves run.
                try {
                    runnable.run();
                    return;
                } finally {
                    target3.scheduleNext();
                }
            case 7:
                AudioRendererEventListener.EventDispatcher target5 =
                        (AudioRendererEventListener.EventDispatcher) this.target;
                Format format = (Format) argument;
                com.google.android.exoplayer2.util.Util.castNonNull(target5.b).onAudioInputFormatChanged(format);
                return;
            case 8:
                Supplier<String> supplier = (Supplier<String>) target;
                Runnable task = (Runnable) argument;
                Thread currentThread = Thread.currentThread();
                String name = currentThread.getName();
                // Kind 8 renames the current thread to the supplier's name while the task runs. It
                // restores the old name in finally only if the rename succeeded, so a failed
                // rename leaves the name untouched.
                boolean setName = Callables.trySetName(supplier.get(), currentThread);
                try {
                    task.run();
                    return;
                } finally {
                    if (setName) {
                        Callables.trySetName(name, currentThread);
                    }
                }
            case 9:
                ComponentActivity._access$addObserverForBackInvoker((ComponentActivity) this.target,
                        (OnBackPressedDispatcher) this.argument);
                return;
            case 10:
                OptionalDeferredProvider target6 = (OptionalDeferredProvider) this.target;
                Provider<Object> provider = (Provider<Object>) argument;
                // Kind 10 accepts a provider only while the delegate is still the EMPTY_PROVIDER
                // placeholder. A second call instead goes to Errors.illegalState.
                if (target6.delegate == OptionalDeferredProvider.EMPTY_PROVIDER) {
                    Deferred.DeferredHandler<Object> deferredHandler;
                    // The handler is taken out and the delegate set in one locked step. handle is
                    // then called outside the lock, on the handler that was removed.
                    synchronized (target6) {
                        deferredHandler = target6.handler;
                        target6.handler = null;
                        target6.delegate = provider;
                    }
                    deferredHandler.handle(provider);
                } else {
                    Errors.illegalState("provide() can be called only once.");
                }
                return;
            case 11:
                LazyProviderSet target7 = (LazyProviderSet) this.target;
                Provider<Object> provider2 = (Provider<Object>) argument;
                // Kind 11: while values is null, the provider is only queued and get is not
                // called. Once values exists, the provider's value is fetched and added at once.
                // The check and the add share the lock, so both see the same values.
                synchronized (target7) {
                    if (target7.values == null) {
                        target7.pendingProviders.add(provider2);
                    } else {
                        target7.values.add(provider2.get());
                    }
                }
                return;
            case 12:
                AuthTabCallback target8 = (AuthTabCallback) this.target;
                Bundle bundle = (Bundle) argument;
                target8.onWarmupCompleted(bundle);
                return;
            case 13:
                PriorityThreadFactory target9 = (PriorityThreadFactory) this.target;
                Runnable runnable2 = (Runnable) argument;
                // Kind 13 sets the priority, and a StrictMode policy when one is given, before
                // running the task. Neither is reset afterwards, so both stay on the thread.
                android.os.Process.setThreadPriority(target9.priority);
                StrictMode.ThreadPolicy threadPolicy = target9.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable2.run();
                return;
            case 14:
                DTBMetricsProcessor.a((DTBMetricsProcessor) this.target,
                        (List) argument);
                return;
            case 15:
                ConnectivityObserver target10 = (ConnectivityObserver) this.target;
                DefaultBandwidthMeter bandwidthMeter = (DefaultBandwidthMeter) argument;
                target10.getClass();
                Map countriesGroup = DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_COUNTRY_GROUPS;
                bandwidthMeter.b();
                return;
            case 16:
                Callable<?> callable = (Callable<?>) target;
                AbstractResolvableFuture settableFuture =
                        (SettableResolvableFuture) ((FutureCompleter) argument).future;
                try {
                    // Kind 16 completes the future with the callable's value, or with any
                    // Exception it throws, checked or unchecked. An Error is not caught and leaves
                    // run.
                    settableFuture.set(callable.call());
                } catch (Exception e2) {
                    settableFuture.setException(e2);
                }
                return;
            case 17:
                DispatchQueue target11 = (DispatchQueue) this.target;
                Runnable runnable3 = (Runnable) argument;
                // Kind 17 drains the queue only when offer accepts the runnable; a full queue goes
                // to Errors.illegalState instead.
                if (target11.d.offer(runnable3)) {
                    target11.drainQueue();
                } else {
                    Errors.illegalState("cannot enqueue any more runnables");
                }
                return;
            case 18:
                DownloadHelper downloadHelper = (DownloadHelper) target;
                DownloadHelper.Callback callback = (DownloadHelper.Callback) argument;
                DefaultTrackSelector.Parameters parameters =
                        DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT;
                callback.onPrepared(downloadHelper);
                return;
            case 19:
                DownloadHelper downloadHelper2 = (DownloadHelper) target;
                IOException e3 = (IOException) argument;
                DefaultTrackSelector.Parameters parameters2 =
                        DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT;
                // Kind 19: checkNotNull throws if the helper's k is null, so the error is not
                // passed on silently.
                Assertions.checkNotNull(downloadHelper2.k).onPrepareError(downloadHelper2, e3);
                return;
            case 20:
                com.google.android.exoplayer2.offline.d target12 =
                        (com.google.android.exoplayer2.offline.d) this.target;
                DownloadService downloadService = (DownloadService) argument;
                // Kind 20 reads the current downloads from target12.b and passes that list to the
                // service's b.
                List<Download> currentDownloads = target12.b.getCurrentDownloads();
                String initAction = DownloadService.ACTION_INIT;
                downloadService.b(currentDownloads);
                return;
            case 21:
                Map.Entry entry = (Map.Entry) target;
                Event event = (Event) argument;
                ((EventHandler<Object>) entry.getKey()).handle(event);
                return;
            case 22:
                com.google.android.exoplayer2.util.a_2 eventDispatcher =
                        (com.google.android.exoplayer2.util.a_2) target;
                EventDispatcher.Event event2 = (EventDispatcher.Event) argument;
                // Kind 22 delivers the event to b only while flag c is false.
                if (!eventDispatcher.c) {
                    event2.sendTo(eventDispatcher.b);
                    return;
                }
                return;
            case 23:
                com.google.android.exoplayer2.b.b(
                        (CopyOnWriteArrayList) target,
                        (BasePlayer.ListenerInvocation) argument);
                return;
            case 24:
                FragmentStrictMode.Policy policy = (FragmentStrictMode.Policy) target;
                Violation violation = (Violation) argument;
                FragmentStrictMode fragmentStrictMode = FragmentStrictMode.INSTANCE;
                policy.getListener$fragment_release().onViolation(violation);
                return;
            case 25:
                String fragmentName = (String) target;
                Violation violation2 = (Violation) argument;
                FragmentStrictMode fragmentStrictMode2 = FragmentStrictMode.INSTANCE;
                // Kind 25 logs the violation with the fragment name and then throws it, so the
                // thread running this gets that exception unless it is caught.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in ".concat(fragmentName),
                        violation2);
                throw violation2;
            case 26:
                JobInfoSchedulerService jobInfoSchedulerService =
                        (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) argument;
                int i = JobInfoSchedulerService.c;
                // Kind 26 reports the job finished with needsReschedule false, so JobScheduler
                // does not retry it.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
            case 27:
                BoundedExecutor target13 = (BoundedExecutor) this.target;
                Runnable runnable4 = (Runnable) argument;
                Semaphore semaphore = target13.permits;
                // Kind 27 releases the permit and then calls scheduleNext in finally, so a
                // throwing task neither keeps its permit nor stalls the queue.
                try {
                    runnable4.run();
                    return;
                } finally {
                    semaphore.release();
                    target13.scheduleNext();
                }
            case 28:
                LocationCallbackDispatcher listenerTransport = (LocationCallbackDispatcher) target;
                List<Location> locations = (List<Location>) argument;
                LocationListenerRegistration listener = listenerTransport.registration;
                // Kind 28 forwards a list of locations to the registered listener. If the
                // registration is null, the update is dropped.
                if (listener != null) {
                    listener.listener.onLocationChanged(locations);
                    return;
                }
                return;
            default:
                // Every kind without its own case, 4 and 6 among them, ends here. It sends a
                // single location the same way kind 28 sends a list.
                LocationCallbackDispatcher listenerTransport2 = (LocationCallbackDispatcher) target;
                Location location = (Location) argument;
                LocationListenerRegistration listener2 = listenerTransport2.registration;
                if (listener2 != null) {
                    listener2.listener.onLocationChanged(location);
                    return;
                }
        }
    }
}
