package com.quatevio.android.alexa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import com.android.billingclient.api.BillingClient;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;
import standin.AppServer;
import standin.VoiceService;

/**
 * The host's part of a run: starts the voice-service stand-in and the app-server replacement on
 * 127.0.0.1 once, points `alexa_endpoint`, `alexa_api_endpoint` and Util.SERVER_BASE_URL at them, mounts
 * the shared storage, runs the services that the app starts, binds or queues work for, and ends
 * those that are neither started nor bound any more (Robolectric records those calls but runs or
 * ends no service), and waits on the app. Its shadows Binds and Jobs are named in
 * robolectric.properties.
 */
public final class AppHost {
    public static VoiceService voice;
    public static AppServer server;
    /** The microphone's level: each sample it gives is this value (0 is silence). */
    public static volatile short micLevel;
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesApp;
    /** Each bound service's binder: the system calls onBind once and hands its binder to later binds. */
    private static final Map<Class<?>, IBinder> binders = new HashMap<>();
    /** Each JobIntentService's worker thread: the system runs one service's work in order, off the main thread. */
    private static final Map<Class<?>, ExecutorService> workers = new HashMap<>();
    /** The services that are started: onStartCommand reached them, and no stop came since. */
    private static final Set<Class<?>> started = new HashSet<>();
    /** Each running service's last start id. */
    private static final Map<Class<?>, Integer> startIds = new HashMap<>();
    /** The app's open connections to its own services, each with its service. */
    private static final Map<ServiceConnection, Class<?>> connections = new HashMap<>();
    /** Each bound service's bind Intent, the first client's, which onUnbind gets back. */
    private static final Map<Class<?>, Intent> bindIntents = new HashMap<>();
    /** The starts, stops and last unbinds that the app asked for, in its order, for runStartedServices. */
    private static final Queue<Runnable> steps = new ArrayDeque<>();

    private AppHost() {
    }

    public static synchronized void start() throws Exception {
        if (voice == null) {
            voice = new VoiceService();
            voice.start();
            server = new AppServer("YOUR_SERVER_USERNAME", "YOUR_SERVER_PASSWORD");
            server.start();
            server.trustIt();
        }
        Util.SERVER_BASE_URL = server.url();
        servicesOf(RuntimeEnvironment.getApplication());
        // The device's shared storage is mounted, as on a phone (Robolectric starts it "removed").
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The device's media decoder: every sound plays for half a second.
        soundsLast(500);
        // The device's microphone: 16-bit samples at micLevel, paced as the hardware gives them.
        micLevel = 0;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                pace(size);
                java.util.Arrays.fill(data, offset, offset + size, micLevel);
                return size;
            }

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                pace(size / 2);
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    data[i] = (byte) micLevel;
                    data[i + 1] = (byte) (micLevel >> 8);
                }
                return size;
            }
        });
        prefs().edit().putString("alexa_endpoint", voice.url()).putString("alexa_api_endpoint", voice.url()).commit();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void pace(int samples) {
        try {
            Thread.sleep(Math.max(1, samples / 16));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The running instance of a service, created as the system creates it on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends Service> T service(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        servicesOf(app);
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls, new Intent(app, cls)).create();
            services.put(cls, controller);
        }
        return (T) controller.get();
    }

    /** The services of another app than the last one belong to an earlier test: they end. */
    private static synchronized void servicesOf(Application app) {
        if (servicesApp != app) {
            endServices();
            servicesApp = app;
        }
    }

    /** Ends the services of an earlier test's app, as its process ends, so none outlives it. */
    private static void endServices() {
        // Forgotten before their onDestroy runs, so that the unbinds it makes find nothing of theirs
        // and the starts that the new app has made stay queued.
        List<ServiceController<? extends Service>> ending = new ArrayList<>(services.values());
        services.clear();
        binders.clear();
        started.clear();
        startIds.clear();
        connections.clear();
        bindIntents.clear();
        steps.clear();
        for (ServiceController<? extends Service> controller : ending) {
            try {
                controller.get().onDestroy();
            } catch (RuntimeException e) {
                // One that never got going (created, but not yet started or bound) may not end cleanly.
            }
        }
        workers.values().forEach(ExecutorService::shutdownNow);
        workers.clear();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(ComponentName name) {
        try {
            return (Class<? extends Service>) Class.forName(name.getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The binder for a bind to the app's own service: onBind() gets the first client's own Intent. */
    private static synchronized IBinder binder(Intent bind) {
        Class<? extends Service> cls = serviceClass(bind.getComponent());
        Service running = service(cls);
        return binders.computeIfAbsent(cls, c -> {
            bindIntents.put(c, bind);
            return running.onBind(bind);
        });
    }

    private static boolean own(ComponentName name) {
        return name != null && name.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static synchronized boolean bound(ServiceConnection connection) {
        return connections.containsKey(connection);
    }

    /** Queues the starts that the app made so far, so that what the app asks next comes after them. */
    private static synchronized void queueStarts() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Intent start = intent;
            steps.add(() -> deliverStart(start));
        }
    }

    private static void deliverStart(Intent intent) {
        Class<? extends Service> cls = serviceClass(intent.getComponent());
        Service running = service(cls);
        int id;
        synchronized (AppHost.class) {
            started.add(cls);
            id = startIds.merge(cls, 1, Integer::sum);
        }
        running.onStartCommand(intent, 0, id);
    }

    /** A stopService, after the starts that came before it. */
    private static synchronized void queueStop(Class<?> cls) {
        queueStarts();
        steps.add(() -> stop(cls, null, 0));
    }

    /** The service is no longer started: by stopService (self null), or by stopSelf of that instance, for its last start id (0 for any). */
    private static void stop(Class<?> cls, Service self, int startId) {
        synchronized (AppHost.class) {
            ServiceController<? extends Service> running = services.get(cls);
            if (running == null || self != null && running.get() != self
                    || startId > 0 && startId != startIds.getOrDefault(cls, 0)) {
                return;
            }
            started.remove(cls);
        }
        endIfUnused(cls);
    }

    /**
     * Each stopSelf since the last look. Robolectric's ShadowService records it (its shadow can't be
     * replaced for the services whose classes Robolectric shadows too); the record is set back once read.
     */
    private static void runSelfStops() {
        List<Service> running;
        synchronized (AppHost.class) {
            running = new ArrayList<>();
            services.values().forEach(c -> running.add(c.get()));
        }
        for (Service service : running) {
            ShadowService shadow = shadowOf(service);
            if (shadow.isStoppedBySelf()) {
                int startId = shadow.getStopSelfId();
                ReflectionHelpers.setField(shadow, "selfStopped", false);
                ReflectionHelpers.setField(shadow, "stopSelfId", 0);
                stop(service.getClass(), service, startId);
            }
        }
    }

    /** Removes that client's connection; once it was its service's last, the service is unbound. */
    private static synchronized boolean unbind(ServiceConnection connection) {
        Class<?> cls = connections.remove(connection);
        if (cls == null) {
            return false;
        }
        if (!connections.containsValue(cls)) {
            queueStarts();
            steps.add(() -> {
                Service running;
                Intent bind;
                synchronized (AppHost.class) {
                    if (connections.containsValue(cls) || !services.containsKey(cls)) {
                        return;
                    }
                    running = services.get(cls).get();
                    bind = bindIntents.remove(cls);
                    binders.remove(cls);
                }
                if (bind != null) {
                    running.onUnbind(bind);
                }
                endIfUnused(cls);
            });
        }
        return true;
    }

    /**
     * A service that is neither started nor bound ends, as the system ends it: the host forgets it
     * and its binder, so that a later start or bind creates a new one, and calls its onDestroy.
     */
    private static void endIfUnused(Class<?> cls) {
        Service ended;
        synchronized (AppHost.class) {
            if (started.contains(cls) || connections.containsValue(cls) || !services.containsKey(cls)) {
                return;
            }
            binders.remove(cls);
            bindIntents.remove(cls);
            startIds.remove(cls);
            ended = services.remove(cls).get();
        }
        ended.onDestroy();
    }

    /**
     * Binding to, unbinding from and stopping the app's own services, as the system does it; other
     * binds and stops stay Robolectric's.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Binds extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = intent.getComponent();
            if (!own(name)) {
                return super.bindService(intent, connection, flags);
            }
            synchronized (AppHost.class) {
                connections.put(connection, serviceClass(name));
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (bound(connection)) {
                    connection.onServiceConnected(name, binder(intent));
                }
            });
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            if (!unbind(connection)) {
                super.unbindService(connection);
            }
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            if (own(intent.getComponent())) {
                queueStop(serviceClass(intent.getComponent()));
            }
            return super.stopService(intent);
        }
    }

    /**
     * The JobScheduler hands the work Intent of each job that the app enqueues (Robolectric's drops
     * it) to its JobIntentService's onHandleWork, on that service's worker thread, once the main
     * looper runs; the job is then no longer pending.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            new Handler(Looper.getMainLooper()).post(() -> {
                cancel(job.getId());
                Class<? extends Service> cls = serviceClass(job.getService());
                Service running = service(cls);
                workers.computeIfAbsent(cls, c -> Executors.newSingleThreadExecutor()).execute(() -> {
                    try {
                        java.lang.reflect.Method handle = androidx.core.app.JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                        handle.setAccessible(true);
                        handle.invoke(running, work.getIntent());
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                });
            });
            return super.enqueue(job, work);
        }
    }

    /**
     * Delivers, in the app's order, each start (startService/startForegroundService) to its service,
     * and each stop (stopService, then stopSelf) and last unbind; a service left neither started nor bound ends.
     */
    public static void runStartedServices() {
        Runnable step;
        while ((step = nextStep()) != null) {
            step.run();
        }
        runSelfStops();
    }

    private static synchronized Runnable nextStep() {
        queueStarts();
        return steps.poll();
    }

    /** Runs the main looper and the started services until the condition holds; false if it doesn't in time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** Sounds opened from now on play for that long. */
    public static void soundsLast(int millis) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** Signs in as the app does: the sign-in screen runs the authorization through the stand-in. */
    public static void signIn() throws InterruptedException {
        Robolectric.buildActivity(AlexaLogin2.class).setup();
        if (!waitFor(() -> prefs().getBoolean("is_logged_in", false), 10000)) {
            throw new AssertionError("sign-in did not complete");
        }
    }

    /** The user is Pro: a purchase in place, which the app's status refresh finds. */
    public static void pro() throws InterruptedException {
        BillingClient.addTestPurchase(BillingClient.ProductType.INAPP, Util.PRO_SKU);
        GooglePlayInterface.refreshStatus(RuntimeEnvironment.getApplication());
        if (!waitFor(() -> prefs().getBoolean("has_been_pinged", false), 10000)) {
            throw new AssertionError("Pro was not set");
        }
    }

    /**
     * A cold start of the app's process: Robolectric keeps statics from test to test, so the app's
     * once-per-process state is set back as a new process has it. Call it before the Application is
     * created (a test class with @LazyApplication(LazyLoad.ON), before AppHost.start()).
     */
    public static void freshProcess() throws Exception {
        Util.initialized = false;
        Util._fbRemoteConfigParamsFetched = false;
        // JobIntentService keeps each service's enqueuer, holding the JobScheduler of its process.
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /**
     * waitFor while the device's clock keeps pace with the wall clock (Robolectric's stands still),
     * so sounds play to their end and delayed posts run.
     */
    public static boolean waitWhileTimePasses(BooleanSupplier condition, long millis) throws InterruptedException {
        long[] last = {System.currentTimeMillis()};
        return waitFor(() -> {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last[0]));
            last[0] = now;
            return condition.getAsBoolean();
        }, millis);
    }

    /**
     * waitWhileTimePasses, but the main looper runs one message at a time and the condition is
     * checked after each, so a state that the next message already replaces is seen too.
     */
    public static boolean waitForEachStep(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (looper.isIdle()) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(10));
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
            runStartedServices();
        }
        return true;
    }
}
