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
import java.util.HashMap;
import java.util.Map;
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
import standin.AppServer;
import standin.VoiceService;

/**
 * The host's part of a run: starts the voice-service stand-in and the app-server replacement on
 * 127.0.0.1 once, points `alexa_endpoint`, `alexa_api_endpoint` and Util.SERVER_BASE_URL at them, mounts
 * the shared storage, runs the services that the app starts, binds or queues work for (Robolectric
 * records those calls but runs no service), and waits on the app. Its shadows Binds and Jobs are
 * named in robolectric.properties.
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
        for (ServiceController<? extends Service> controller : services.values()) {
            try {
                controller.get().onDestroy();
            } catch (RuntimeException e) {
                // Already ended by the test itself.
            }
        }
        services.clear();
        binders.clear();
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
        return binders.computeIfAbsent(cls, c -> running.onBind(bind));
    }

    /** Binding to the app's own services, as the system does it; other binds stay Robolectric's. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Binds extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = intent.getComponent();
            if (name == null || !name.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                return super.bindService(intent, connection, flags);
            }
            new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, binder(intent)));
            return true;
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

    /** Delivers each startService/startForegroundService call that the app made to its service. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        int id = 1;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            service(serviceClass(started.getComponent())).onStartCommand(started, 0, id++);
        }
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
