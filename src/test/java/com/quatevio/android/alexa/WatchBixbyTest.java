/*
 * Robolectric tests that drive the watch link, the Bixby key interceptor, the speech recognition
 * trampoline and the voice-interaction service through AppHost, after setUp has started it, signed
 * in, granted RECORD_AUDIO and cleared test purchases. Watch takes the place of the MessageClient,
 * recording each outgoing path with its decoded DataMap, while message() builds the incoming
 * MessageEvents that tests hand straight to the services. startWear puts a Watch into WearService
 * before start_running arrives and returns only once phone_is_ready has come back, so every wear
 * test begins from a running service. Each test acts, then asserts on what AppHost.waitFor or
 * waitWhileTimePasses returns within a given limit.
 */
package com.quatevio.android.alexa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.service.voice.VoiceInteractionSession;
import android.speech.IRecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import com.android.billingclient.api.BillingClient;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.MessageOptions;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import standin.VoiceService;
import unnamed.StreamSuccessListener;

/** The watch, the Bixby key, the recognition trampoline and the voice-interaction service. */
@RunWith(RobolectricTestRunner.class)
public class WatchBixbyTest {
    /**
     * Set anew in setUp for each test; the wear tests pass it as the Context of every Watch they
     * build.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.signIn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Without this, the Pro purchase added in bixbyKeyWithProSendsBackAndStartsVoiceRequest
        // could carry over into bixbyKeyUnpaidDoesNothing.
        BillingClient.clearTestPurchases();
    }

    /** The watch's side of the Wearable message API: records each path the phone sends to it. */
    static class Watch extends MessageClient {
        /**
         * Parallel to data: entry i of data is the map sent with path i, which lets
         * openUrlPlaysAndReportsToTheWatch find a payload through indexOf on this list.
         */
        final List<String> received = new ArrayList<>();
        final List<DataMap> data = new ArrayList<>();

        Watch(Context c) {
            super(c, GoogleApi.Settings.DEFAULT_SETTINGS);
        }

        @Override
        public synchronized Task<Integer> sendMessage(String node, String path, byte[] bytes) {
            received.add(path);
            // A send without bytes stores null rather than being skipped, so the two lists keep
            // the same indices.
            data.add(bytes == null ? null : DataMap.fromByteArray(bytes));
            // Tasks.forResult gives an already completed task, so a caller that waits on the send
            // gets 0 at once.
            return Tasks.forResult(0);
        }

        @Override
        public Task<Integer> sendMessage(String node, String path, byte[] bytes, MessageOptions options) {
            // The options are dropped and the send is recorded exactly like the three-argument
            // form.
            return sendMessage(node, path, bytes);
        }

        @Override
        public Task<Void> addListener(OnMessageReceivedListener l) {
            // Registering is a no-op because the tests deliver incoming messages by calling
            // onMessageReceived themselves.
            return Tasks.forResult(null);
        }

        @Override
        public Task<Void> addListener(OnMessageReceivedListener l, Uri uri, int filter) {
            return Tasks.forResult(null);
        }

        @Override
        public Task<Boolean> removeListener(OnMessageReceivedListener l) {
            return Tasks.forResult(true);
        }

        synchronized boolean got(String path) {
            return received.contains(path);
        }
    }

    /**
     * Every event reports request id 1 and source node "watch-node", which
     * startRunningStartsWearService expects to find in sourceNodeId. The data is re-encoded on
     * each getData call, and a null map gives null bytes.
     */
    static MessageEvent message(String path, DataMap data) {
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return data == null ? null : data.toByteArray(); }
            public String getSourceNodeId() { return "watch-node"; }
        };
    }

    /** The watch sends start_running to the listener service; WearService runs and answers. */
    private WearService startWear(Watch watch, DataMap start) throws Exception {
        // The service is fetched and given the fake client before start_running is delivered, so
        // its answers are recorded by the Watch.
        WearService w = AppHost.service(WearService.class);
        w.messageClient = watch;
        // The start message goes in through WearListenerService, not WearService, so the test also
        // covers the handoff between the two.
        AppHost.service(WearListenerService.class).onMessageReceived(message(WearService.MSG_START_RUNNING, start));
        assertTrue(AppHost.waitFor(() -> watch.got(WearService.MSG_PHONE_IS_READY), 5000));
        return w;
    }

    @Test
    public void startRunningStartsWearService() throws Exception {
        Watch watch = new Watch(app);
        WearService w = startWear(watch, null);
        assertEquals("watch-node", w.sourceNodeId);
        assertTrue(w.foregroundStarted);
    }

    @Test
    public void openUrlPlaysAndReportsToTheWatch() throws Exception {
        Watch watch = new Watch(app);
        WearService w = startWear(watch, null);
        DataMap open = new DataMap();
        // audioUri, the file the stream test shows the service saving to, serves here as the URL
        // to open.
        open.putString("url", w.audioUri.toString());
        // The id given with open_url must come back in the playback_finished payload, as the final
        // assertion checks.
        open.putLong("id", 7);
        w.onMessageReceived(message(WearService.MSG_OPEN_URL, open));
        w.onMessageReceived(message(WearService.MSG_PLAY, null));
        assertTrue(AppHost.waitFor(() -> watch.got(WearService.MSG_PLAYBACK_INFO), 5000));
        assertTrue(AppHost.waitWhileTimePasses(() -> watch.got(WearService.MSG_PLAYBACK_FINISHED), 5000));
        // Reads the DataMap stored at the same index as the playback_finished path.
        assertEquals(7, watch.data.get(watch.received.indexOf(WearService.MSG_PLAYBACK_FINISHED)).getLong("id"));
    }

    @Test
    public void streamFromTheWatchIsSavedThenPlays() throws Exception {
        Watch watch = new Watch(app);
        WearService w = startWear(watch, null);
        byte[] mp3 = standin.VoiceService.silentMp3();
        DataMap open = new DataMap();
        // expected_length tells the service how many bytes of stream to expect: the full length of
        // the silent MP3.
        open.putInt("expected_length", mp3.length);
        w.onMessageReceived(message(WearService.MSG_OPEN_STREAM, open));
        // Play can come before the stream; it waits for the player.
        w.onMessageReceived(message(WearService.MSG_PLAY, null));
        // The bytes are handed straight to the stream listener instead of coming from a real
        // channel.
        new StreamSuccessListener(w).onSuccess(new ByteArrayInputStream(mp3));
        assertTrue(AppHost.waitFor(() -> watch.got(WearService.MSG_PLAYBACK_INFO), 5000));
        // audioUri's path must hold exactly the bytes that were streamed in.
        assertArrayEquals(mp3, Files.readAllBytes(Paths.get(w.audioUri.getPath())));
    }

    /** WearService's onDestroy ran: it releases its beeps only there. */
    private static boolean ended(WearService w) {
        // Reads the shadow state of startBeep, which only reaches END once onDestroy has run.
        return shadowOf(w.startBeep).getState() == ShadowMediaPlayer.State.END;
    }

    @Test
    public void stopRunningStopsWearService() throws Exception {
        WearService w = startWear(new Watch(app), null);
        w.onMessageReceived(message(WearService.MSG_STOP_RUNNING, null));
        assertTrue(AppHost.waitFor(() -> ended(w), 5000));
    }

    @Test
    public void notificationStopShutsTheWatchAppAndWearServiceDown() throws Exception {
        Watch watch = new Watch(app);
        DataMap start = new DataMap();
        // With remote shutdown supported, stopping from the phone must also send remote_shutdown
        // to the watch.
        start.putBoolean("supports_remote_shutdown", true);
        WearService w = startWear(watch, start);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Fires the pending intent of the first action on the notification posted under this id.
        shadowOf(nm).getNotification(1541201823).actions[0].actionIntent.send();
        assertTrue(AppHost.waitFor(() -> watch.got(WearService.MSG_REMOTE_SHUTDOWN) && ended(w), 5000));
    }

    /** The Bixby agent's window comes to the front. */
    private BixbyInterceptor bixbyPressed() throws Exception {
        // The preference is committed before the service connects.
        AppHost.prefs().edit().putBoolean("use_bixby_button", true).commit();
        BixbyInterceptor b = AppHost.service(BixbyInterceptor.class);
        b.onServiceConnected();
        // Events are only sent once ready is set.
        assertTrue(AppHost.waitFor(() -> b.ready, 10000));
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        // The active window's root reports the Bixby package, so the following window-state event
        // looks like Bixby coming to the front.
        root.setPackageName(BixbyInterceptor.BIXBY_PACKAGE_V9);
        shadowOf(b).setRootInActiveWindow(root);
        b.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        return b;
    }

    @Test
    public void bixbyKeyWithProSendsBackAndStartsVoiceRequest() throws Exception {
        // The Pro purchase is recorded and the status is refreshed; has_been_pinged being set is
        // what shows the refresh has finished.
        BillingClient.addTestPurchase(BillingClient.ProductType.INAPP, Util.PRO_SKU);
        GooglePlayInterface.refreshStatus(app);
        assertTrue(AppHost.waitFor(() -> AppHost.prefs().getBoolean("has_been_pinged", false), 5000));
        // MainActivity is set up exactly as in the unpaid test, so the purchase is the only
        // difference between the two.
        Robolectric.buildActivity(MainActivity.class).setup();
        AvsService s = AppHost.service(AvsService.class);
        BixbyInterceptor b = bixbyPressed();
        assertTrue(AppHost.waitFor(() -> s.alexaState == AvsService.ALEXA_LISTENING_COMMAND, 10000));
        // Exactly one global action, BACK, may have been performed.
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(b).getGlobalActionsPerformed());
    }

    @Test
    public void bixbyKeyUnpaidDoesNothing() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AvsService s = AppHost.service(AvsService.class);
        BixbyInterceptor b = bixbyPressed();
        // A shorter limit is enough here: listening must not start within it, and no global action
        // may be performed either.
        assertFalse(AppHost.waitFor(() -> s.alexaState == AvsService.ALEXA_LISTENING_COMMAND, 1500));
        assertTrue(shadowOf(b).getGlobalActionsPerformed().isEmpty());
    }

    @Test
    public void trampolineRelaysToTheRecognizerAndBack() throws Exception {
        RecognitionServiceTrampoline t = AppHost.service(RecognitionServiceTrampoline.class);
        List<String> heard = new ArrayList<>();
        // Proxy listener that records the name of each callback it receives, in order, and returns
        // null.
        IRecognitionListener client = (IRecognitionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IRecognitionListener.class}, (p, m, a) -> {
                    heard.add(m.getName());
                    return null;
                });
        // The constructor of RecognitionService.Callback is not public, so it is reached by
        // reflection and made accessible.
        Constructor<RecognitionService.Callback> c = RecognitionService.Callback.class.getDeclaredConstructor(
                RecognitionService.class, IRecognitionListener.class, android.content.AttributionSource.class);
        c.setAccessible(true);
        RecognitionService.Callback callback = c.newInstance(t, client, app.getAttributionSource());
        Intent request = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        t.onStartListening(request, callback);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The trampoline must pass on the very same Intent object it was given.
        assertSame(request, shadowOf(recognizer).getLastRecognizerIntent());
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        shadowOf(recognizer).triggerOnResults(new Bundle());
        // Each recognizer event must reach the client listener once, in the order it was fired.
        assertEquals(List.of("onReadyForSpeech", "onResults"), heard);
        t.onStopListening(callback);
        // Stopping leaves the recognizer mapped to its callback; only cancel removes it.
        assertSame(recognizer, t.recognizerMap.get(callback));
        t.onCancel(callback);
        assertFalse(t.recognizerMap.containsKey(callback));
        t.onStartListening(request, callback);
        // After cancel, starting again must create a new recognizer rather than reuse the old one.
        assertNotSame(recognizer, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void assistRequestReachesMainActivityWithItsExtras() throws Exception {
        // Makes this app the current voice interaction service before it becomes ready.
        Settings.Secure.putString(app.getContentResolver(), "voice_interaction_service",
                new ComponentName(app, AlexaVoiceInteractionService.class).flattenToString());
        AlexaVoiceInteractionService v = AppHost.service(AlexaVoiceInteractionService.class);
        v.onReady();
        // Waits until the assistant callback is set and state is 3 or higher.
        assertTrue(AppHost.waitFor(() -> v.assistantCallback != null && v.state >= 3, 15000));
        v.onLaunchVoiceAssistFromKeyguard();
        List<Intent> started = new ArrayList<>();
        // Drains started activities, keeping only one aimed at MainActivity; others are skipped.
        assertTrue(AppHost.waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())) {
                started.add(i);
            }
            return !started.isEmpty();
        }, 10000));
        assertTrue(started.get(0).getBooleanExtra("listen_for_command", false));
        assertTrue(started.get(0).getBooleanExtra("from_button", false));
    }

    @Test
    public void assistGestureSessionSendsRecognize() throws Exception {
        // Held at 12000 while listening starts, then dropped to 0 before StopCapture.
        AppHost.micLevel = 12000;
        VoiceInteractionSession session = AppHost.service(AlexaVoiceInteractionSessionService.class).onNewSession(null);
        shadowOf(session).create();
        // Clears the started-activity queue, so the next activity taken from it is the one this
        // assist show launches.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Drops the screens that signing in started.
        }
        session.show(new Bundle(), VoiceInteractionSession.SHOW_WITH_ASSIST);
        Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        AvsService s = AppHost.service(AvsService.class);
        // Listening must have begun with a task set before capture is stopped.
        assertTrue(AppHost.waitWhileTimePasses(() -> s.alexaState == AvsService.ALEXA_LISTENING_COMMAND && s.task != null, 20000));
        AppHost.micLevel = 0;
        // Cleared so that only events sent after StopCapture can satisfy the wait below.
        AppHost.voice.eventQueue.clear();
        AppHost.voice.pushDirective(VoiceService.directive("SpeechRecognizer", "StopCapture", new JSONObject()), null, null);
        assertTrue(AppHost.waitWhileTimePasses(() -> AppHost.voice.eventQueue.stream().anyMatch(e -> e.name().equals("Recognize")), 20000));
    }
}
