/*
 * Tests the voice core over a real binding: an AvsInterface client is bound with a Handler that
 * records every message, and the VoiceService behind AppHost.voice both receives the events and
 * pushes the directives. Each test calls ready() first, then uses push or answer to send a
 * directive and event() to find the event that answers it. mark is the shared cursor into
 * AppHost.voice.events: push moves it to the end, so event() only sees what arrived after the last
 * directive. got keeps the message order for checks on sequence, and cards keeps the payloads of
 * message 12.
 */
package com.quatevio.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.VoiceService;
import standin.VoiceService.Event;

/** The voice-service core's jobs: a client bound to AvsService, the stand-in voice service behind it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCoreTest {
    /** What the client's Handler got, in order: "what" or "what/arg1", and the cards' payloads. */
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * Payload strings from message 12, in arrival order. Both lists are copy-on-write because the
     * handler adds to them while the test thread reads them.
     */
    private final List<String> cards = new CopyOnWriteArrayList<>();
    /**
     * The bound client under test, created in bind and disconnected in unbind.
     */
    private AvsInterface client;
    /**
     * Index into AppHost.voice.events where event() stops searching; events before it belong to
     * earlier steps.
     */
    private int mark;
    /**
     * Size of directivesTokens before sign-in, the base for counting stream requests.
     */
    private int streams;

    @Before
    public void bind() throws Exception {
        AppHost.start();
        // Both counts are taken before signIn, so the connection this test causes is counted from
        // here.
        mark = AppHost.voice.events.size();
        streams = AppHost.voice.directivesTokens.size();
        AppHost.signIn();
        // The handler runs on the main looper. It stores message 22 with its arg1, so "22/2" and
        // "22/3" can be told apart.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what == 22 ? "22/" + msg.arg1 : Integer.toString(msg.what));
                if (msg.what == 12) {
                    cards.add(msg.getData().getString("payload"));
                }
            }
        };
        // The listener's callbacks are left empty; the tests watch the handler's messages instead.
        client = new AvsInterface(RuntimeEnvironment.getApplication(), "test-client", true, false, handler,
                new AvsInterface.InitializationListener() {
                    public void onInitComplete() {
                    }

                    public void onError(String message) {
                    }
                });
    }

    /** The last client is gone: the host ends the service, as the system does. */
    @After
    public void unbind() {
        // Disconnecting ends the binding, so the next test binds a new client.
        client.disconnect();
    }

    /**
     * waitFor with a fixed 20 s limit.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        return AppHost.waitFor(condition, 20000);
    }

    /**
     * The same 20 s limit through AppHost.waitWhileTimePasses, used where playback or capture must
     * run on.
     */
    private static boolean awaitInTime(BooleanSupplier condition) throws InterruptedException {
        return AppHost.waitWhileTimePasses(condition, 20000);
    }

    /** The last event of that name since the mark, or null. */
    private Event event(String name) {
        // Walks back from the newest event down to mark, so the latest match wins. With 10 events
        // and mark 7, only indices 9, 8 and 7 are checked.
        List<Event> all = AppHost.voice.events;
        for (int i = all.size() - 1; i >= mark; i--) {
            if (all.get(i).name().equals(name)) {
                return all.get(i);
            }
        }
        return null;
    }

    private void push(String namespace, String name, JSONObject payload, String audioId) throws Exception {
        // Moving mark before pushing keeps events that answered earlier directives from being
        // taken as the answer to this one.
        mark = AppHost.voice.events.size();
        // Audio is attached only when audioId is given, as a silent MP3 under that id, to be
        // referred to as "cid:" plus the id.
        AppHost.voice.pushDirective(VoiceService.directive(namespace, name, payload),
                audioId == null ? null : VoiceService.silentMp3(), audioId);
    }

    /** Pushes a directive and returns the event that answers it. */
    private Event answer(String namespace, String name, JSONObject payload, String eventName) throws Exception {
        push(namespace, name, payload, null);
        // The assertion message names the directive, so a failure shows which one went unanswered.
        assertTrue(namespace + "." + name, awaitInTime(() -> event(eventName) != null));
        return event(eventName);
    }

    /** Ready, and the first connection's events are in; what follows is marked from here. */
    private void ready() throws Exception {
        // Needs both message 2 and the first SynchronizeState. Moving mark afterwards keeps the
        // connection's own events out of what the test checks.
        assertTrue(await(() -> got.contains("2") && event("SynchronizeState") != null));
        mark = AppHost.voice.events.size();
    }

    private void pushPlay(String id) throws Exception {
        // The id fills the audioItemId, the cid URL and the token, and the same id names the
        // attached MP3, so the stream URL resolves to that attachment.
        push("AudioPlayer", "Play", new JSONObject("{\"playBehavior\":\"REPLACE_ALL\",\"audioItem\":{\"audioItemId\":\""
                + id + "\",\"stream\":{\"url\":\"cid:" + id + "\",\"token\":\"" + id + "\",\"offsetInMilliseconds\":0}}}"), id);
    }

    private void talk() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // _micLevel is zeroed, so a later wait for 12000 proves fresh samples reached AvsInterface
        // with the level set in AppHost.micLevel.
        AvsInterface._micLevel = 0;
        AppHost.micLevel = 12000;
    }

    @Test
    public void clientGetsReadyAfterTokenAndDirectivesStream() throws Exception {
        assertTrue(await(() -> got.contains("2")));
        // The stream was asked for with the token before the client heard "ready".
        assertTrue(AppHost.voice.directivesTokens.size() > streams);
        // The first stream request after the count carries a bearer token.
        assertTrue(AppHost.voice.directivesTokens.get(streams).startsWith("Bearer standin-"));
        assertTrue(await(() -> event("VerifyGateway") != null));
    }

    @Test
    public void tapToTalkSendsRecognizeAndPlaysTheAnswer() throws Exception {
        ready();
        talk();
        Bundle b = new Bundle();
        b.putBoolean("from_button", true);
        // Message 7 with from_button true; the Recognize it leads to must name TAP as its
        // initiator.
        client.sendMessage(7, 0, 0, b);
        // The beep plays, then the microphone's samples flow; the service ends the capture.
        assertTrue(awaitInTime(() -> AvsInterface._micLevel == 12000));
        push("SpeechRecognizer", "StopCapture", new JSONObject(), null);
        assertTrue(awaitInTime(() -> got.contains("15")));
        Event recognize = event("Recognize");
        assertTrue(recognize.audio.length > 0);
        assertEquals("TAP", recognize.metadata.getJSONObject("event").getJSONObject("payload")
                .getJSONObject("initiator").getString("type"));
        // Entries of "2" are dropped first, so the check is on the exact order of the other
        // messages.
        got.removeIf("2"::equals);
        assertEquals(List.of("8", "10", "11", "15"), got);
        assertNotNull(event("SpeechStarted"));
        assertNotNull(event("SpeechFinished"));
    }

    @Test
    public void speechAndAudioPlayerDirectivesPlayStopAndClear() throws Exception {
        ready();
        push("SpeechSynthesizer", "Speak", new JSONObject("{\"url\":\"cid:hello\",\"format\":\"AUDIO_MPEG\",\"token\":\"hello\","
                + "\"playBehavior\":\"REPLACE_ALL\",\"caption\":{\"content\":\"Hello\"}}"), "hello");
        assertTrue(await(() -> event("SpeechStarted") != null && got.contains("11")));
        // The song lasts long enough to still be playing when its card and Stop come, however slow the machine.
        AppHost.soundsLast(600000);
        // Pushed while the speech is still running; the play waits until the speech has finished.
        pushPlay("song");
        // The speech plays to its end, then the queued stream starts.
        assertTrue(awaitInTime(() -> event("PlaybackStarted") != null));
        assertNotNull(event("SpeechFinished"));
        push("TemplateRuntime", "RenderPlayerInfo", new JSONObject("{\"audioItemId\":\"song\",\"content\":{\"title\":\"A Song\"}}"), null);
        assertTrue(await(() -> cards.size() == 1));
        assertTrue(cards.get(0).contains("A Song"));
        push("AudioPlayer", "Stop", new JSONObject(), null);
        assertTrue(await(() -> event("PlaybackStopped") != null));
        assertTrue(got.contains("15"));
        // PlaybackStopped reports the token of the stream that was playing, here "song".
        assertEquals("song", event("PlaybackStopped").metadata.getJSONObject("event").getJSONObject("payload").getString("token"));
        // CLEAR_ENQUEUED must be answered with PlaybackQueueCleared.
        answer("AudioPlayer", "ClearQueue", new JSONObject("{\"clearBehavior\":\"CLEAR_ENQUEUED\"}"), "PlaybackQueueCleared");
    }

    @Test
    public void tapWithoutMicPermissionIsRefused() throws Exception {
        ready();
        Bundle b = new Bundle();
        b.putBoolean("from_button", true);
        client.sendMessage(7, 0, 0, b);
        // Without RECORD_AUDIO the tap ends in message 22 with arg1 3.
        assertTrue(awaitInTime(() -> got.contains("22/3")));
        // Neither message 8 nor a Recognize event may follow a refused tap.
        assertTrue(!got.contains("8") && event("Recognize") == null);
    }

    @Test
    public void expectSpeechReopensTheMicWithItsInitiator() throws Exception {
        ready();
        talk();
        push("SpeechSynthesizer", "Speak", new JSONObject("{\"url\":\"cid:question\",\"format\":\"AUDIO_MPEG\","
                + "\"token\":\"question\",\"playBehavior\":\"REPLACE_ALL\",\"caption\":{\"content\":\"Which one?\"}}"), "question");
        assertTrue(await(() -> event("SpeechStarted") != null));
        // While the question is spoken the mic waits; it opens when the speech is done.
        push("SpeechRecognizer", "ExpectSpeech", new JSONObject("{\"timeoutInMilliseconds\":8000,"
                + "\"initiator\":{\"type\":\"TAP\",\"payload\":{\"token\":\"follow-up\"}}}"), null);
        // listenAfterSpeech is set while the question is still being spoken.
        assertTrue(await(() -> AppHost.service(AvsService.class).listenAfterSpeech));
        assertTrue(!got.contains("8"));
        assertTrue(awaitInTime(() -> got.contains("8") && AvsInterface._micLevel == 12000));
        assertNotNull(event("SpeechFinished"));
        push("SpeechRecognizer", "StopCapture", new JSONObject(), null);
        assertTrue(awaitInTime(() -> event("Recognize") != null));
        // The token given in ExpectSpeech's initiator is carried into the Recognize that follows.
        assertEquals("follow-up", event("Recognize").metadata.getJSONObject("event").getJSONObject("payload")
                .getJSONObject("initiator").getJSONObject("payload").getString("token"));
    }

    @Test
    public void speakerAndSystemDirectivesAnswerWithEvents() throws Exception {
        ready();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // SetVolume 40 must be echoed back and set the music stream to round(max × 0.4); with a
        // max of 15, that is 6.
        JSONObject changed = answer("Speaker", "SetVolume", new JSONObject("{\"volume\":40}"), "VolumeChanged")
                .metadata.getJSONObject("event").getJSONObject("payload");
        assertEquals(40, changed.getInt("volume"));
        assertEquals(Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.4f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // AdjustVolume is relative: 40 plus -10 reports 30.
        changed = answer("Speaker", "AdjustVolume", new JSONObject("{\"volume\":-10}"), "VolumeChanged")
                .metadata.getJSONObject("event").getJSONObject("payload");
        assertEquals(30, changed.getInt("volume"));
        changed = answer("Speaker", "SetMute", new JSONObject("{\"mute\":true}"), "MuteChanged")
                .metadata.getJSONObject("event").getJSONObject("payload");
        assertTrue(changed.getBoolean("muted"));
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Each System directive has its own answering event, which answer() waits for.
        answer("System", "ReportSoftwareInfo", new JSONObject(), "SoftwareInfo");
        answer("System", "ReportState", new JSONObject(), "StateReport");
        answer("System", "SetTimeZone", new JSONObject("{\"timeZone\":\"UTC\"}"), "TimeZoneReport");
        answer("System", "SetLocales", new JSONObject("{\"locales\":[\"en-US\"]}"), "LocalesReport");
    }

    @Test
    public void setGatewaySwitchesTheEndpoint() throws Exception {
        ready();
        String url = AppHost.voice.url();
        String gateway = url.replace("127.0.0.1", "localhost").substring(0, url.length() - 1);
        int before = AppHost.voice.directivesTokens.size();
        push("Alexa.ApiGateway", "SetGateway", new JSONObject().put("gateway", gateway), null);
        // The service reconnects on the new endpoint and introduces itself there again.
        assertTrue(awaitInTime(() -> event("AddOrUpdateReport") != null && event("SynchronizeState") != null));
        assertEquals(gateway + "/", AppHost.prefs().getString("alexa_endpoint", ""));
        assertEquals(gateway + "/", AppHost.service(AvsService.class).alexaUtils.endpoint);
        // A new token request and an open stream show the reconnection happened on the new
        // address.
        assertTrue(AppHost.voice.directivesTokens.size() > before && AppHost.voice.directivesStreamOpen());
    }

    @Test
    public void templatesAndIndicatorsReachTheClient() throws Exception {
        ready();
        push("TemplateRuntime", "RenderTemplate", new JSONObject("{\"type\":\"BodyTemplate1\",\"title\":{\"mainTitle\":\"Weather\"},"
                + "\"textField\":\"Sunny\"}"), null);
        assertTrue(await(() -> cards.size() == 1));
        assertTrue(cards.get(0).contains("Sunny"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Counts are relative, since other notifications may already be posted.
        int before = shadowOf(notifications).size();
        push("Notifications", "SetIndicator", new JSONObject("{\"persistVisualIndicator\":true,\"playAudioIndicator\":false}"), null);
        assertTrue(await(() -> shadowOf(notifications).size() == before + 1));
        assertTrue(AppHost.prefs().getBoolean("has_pending_notifications", false));
        push("Notifications", "ClearIndicator", new JSONObject(), null);
        assertTrue(await(() -> shadowOf(notifications).size() == before));
        assertTrue(!AppHost.prefs().getBoolean("has_pending_notifications", true));
    }

    @Test
    public void transportControlsSendPlaybackControllerEvents() throws Exception {
        ready();
        AppHost.soundsLast(600000);
        pushPlay("tune");
        assertTrue(await(() -> event("PlaybackStarted") != null));
        String[] names = {"PauseCommandIssued", "PlayCommandIssued", "NextCommandIssued", "PreviousCommandIssued"};
        // Messages 16 to 19 map in order to Pause, Play, Next and Previous; for example, what 18
        // gives names[2], NextCommandIssued.
        for (int what = 16; what <= 19; what++) {
            String name = names[what - 16];
            client.sendMessage(what, 0, 0, null);
            assertTrue(name, awaitInTime(() -> event(name) != null));
        }
        assertTrue(got.contains("15"));
    }

    @Test
    public void refusedOrDroppedDirectivesStreamReconnectsWithANewToken() throws Exception {
        ready();
        int before = AppHost.voice.directivesTokens.size();
        // One refusal is armed before the drop, so the reconnection needs two token requests, the
        // refused one and the accepted one.
        AppHost.voice.refuseNextDirectivesStream();
        AppHost.voice.dropDirectivesStream();
        // Dropped: the client hears of it, a token is fetched and the stream asked again; refused:
        // another token, another try, which the stand-in accepts.
        assertTrue(awaitInTime(() -> AppHost.voice.directivesTokens.size() == before + 2
                && AppHost.voice.directivesStreamOpen() && event("SynchronizeState") != null));
        // Message 22/2 must not be the first entry, and some "2" must come after it.
        assertTrue(got.indexOf("22/2") > 0 && got.lastIndexOf("2") > got.indexOf("22/2"));
        // A directive it can't read ends the stream as well, and the stream is opened again.
        push("SpeechSynthesizer", "Speak", new JSONObject(), null);
        assertTrue(awaitInTime(() -> AppHost.voice.directivesTokens.size() == before + 3
                && AppHost.voice.directivesStreamOpen()));
    }

    @Test
    public void threeRefusedStreamsInARowLogOut() throws Exception {
        ready();
        // Three refusals after a drop. The initial connection plus three refused attempts give
        // streams + 4 token requests, and no fourth retry is expected.
        AppHost.voice.refuseNextDirectivesStreams(3);
        AppHost.voice.dropDirectivesStream();
        assertTrue(awaitInTime(() -> got.contains("22/1")));
        assertEquals(AvsService.ALEXA_LOGGED_OUT, AppHost.service(AvsService.class).alexaState);
        assertEquals(streams + 4, AppHost.voice.directivesTokens.size());
    }
}
