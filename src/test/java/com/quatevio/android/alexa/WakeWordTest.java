/*
 * Tests wake-word detection, engine choice and shake as ways to start a voice request. setUp
 * starts AppHost, clears the event queue, signs in and grants the microphone. listening() then
 * builds MainActivity and waits for AvsService's recognizer to open. AppHost.micLevel sets the
 * loudness the recognizer hears. command() ends the capture with StopCapture and returns the
 * Recognize event. The shake tests add an accelerometer, turn shake on in the preferences and send
 * sensor events to ShakeDetector's listeners. The main controller is kept in a field so a test can
 * pause, stop and restart the main screen.
 */
package com.quatevio.android.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.TwoStatePreference;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import standin.VoiceService;

/** Wake word, engine choice and shake. */
@RunWith(RobolectricTestRunner.class)
public class WakeWordTest {
    /**
     * Set by listening(), so tests can drive the main screen's lifecycle afterwards.
     */
    private ActivityController<MainActivity> main;
    private final SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    /**
     * A shadow-made sensor; it only reaches the SensorManager once shakeListening adds it.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Clearing the queue means the Recognize searches below only see events from this test.
        AppHost.voice.eventQueue.clear();
        AppHost.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** MainActivity is up and AvsService listens for the wake word. */
    private AvsService listening() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AvsService s = AppHost.service(AvsService.class);
        // PS_OPEN is the recognizer state the tests treat as listening for the wake word.
        assertTrue(AppHost.waitFor(() -> s.recognizerState == AvsService.PS_OPEN, 20000));
        return s;
    }

    /** The service ends the capture of a command as the cloud does; the Recognize event arrives. */
    private VoiceService.Event command(AvsService s) throws Exception {
        // The input is made quiet once the command is being listened to.
        assertTrue(AppHost.waitFor(() -> s.alexaState == AvsService.ALEXA_LISTENING_COMMAND, 10000));
        AppHost.micLevel = 0;
        // A listening beep, if any, plays out before the recording starts.
        assertTrue(AppHost.waitWhileTimePasses(() -> s.task != null, 5000));
        // StopCapture ends the capture from the service's side; the Recognize must then be queued
        // within 15 s.
        AppHost.voice.pushDirective(VoiceService.directive("SpeechRecognizer", "StopCapture", new JSONObject()), null, null);
        assertTrue(AppHost.waitFor(() -> AppHost.voice.eventQueue.stream().anyMatch(e -> e.name().equals("Recognize")), 15000));
        return AppHost.voice.awaitEvent("Recognize", 0);
    }

    @Test
    public void wakeWordStartsVoiceRequest() throws Exception {
        AvsService s = listening();
        // The native Snowboy library can't load here: the detector fell back to PocketSphinx.
        assertTrue(s.wakeWordDetector instanceof PocketSphinxDetector);
        // The fallback is also stored in the preference, so later runs can pick PocketSphinx
        // straight away.
        assertTrue(AppHost.prefs().getBoolean("force_pocketsphinx", false));
        // Loud input at 20000 is expected to trigger the detector and start a command.
        AppHost.micLevel = 20000;
        VoiceService.Event recognize = command(s);
        assertEquals("WAKEWORD", recognize.metadata.getJSONObject("event").getJSONObject("payload")
                .getJSONObject("initiator").getString("type"));
    }

    @Test
    public void hitWhileOwnSpeechPlaysIsDroppedWhenListeningDuringPlaybackIsOff() throws Exception {
        // The answer's speech lasts long enough to still be playing through the checks, however the
        // clock moves meanwhile (a banner's slide-in animation moves it on by seconds).
        AppHost.soundsLast(600000);
        AvsService s = listening();
        AppHost.micLevel = 20000;
        command(s);
        // The answer's speech plays, and the detector listens again meanwhile.
        assertTrue(AppHost.waitFor(() -> s.alexaState == AvsService.ALEXA_PLAYING && s.recognizerState == AvsService.PS_OPEN, 10000));
        // Listening during playback is turned off only after the detector is open again while
        // speech plays, so the next hit must be dropped.
        AppHost.prefs().edit().putBoolean("listen_when_ua_playing", false).commit();
        AppHost.micLevel = 20000;
        assertTrue(AppHost.waitFor(() -> s.recognizerState != AvsService.PS_OPEN, 10000));
        // For 2 s no command may start, and the state must still be playing.
        assertFalse(AppHost.waitFor(() -> s.alexaState == AvsService.ALEXA_LISTENING_COMMAND, 2000));
        assertEquals(AvsService.ALEXA_PLAYING, s.alexaState);
    }

    @Test
    public void engineChoice() {
        Context c = RuntimeEnvironment.getApplication();
        // The architecture property is saved and restored in finally, so later tests see the real
        // value.
        String arch = System.getProperty("os.arch");
        try {
            System.setProperty("os.arch", "aarch64");
            // On aarch64 with default preferences the Snowboy detector is chosen. Each later step
            // changes one input: force_pocketsphinx on, then the trigger phrase "Computer" with
            // double-check off, then x86. Each of those must give PocketSphinx.
            assertTrue(WakeWordDetector.getInstance(c) instanceof SnowboyDetector);
            AppHost.prefs().edit().putBoolean("force_pocketsphinx", true).commit();
            assertTrue(WakeWordDetector.getInstance(c) instanceof PocketSphinxDetector);
            AppHost.prefs().edit().putBoolean("force_pocketsphinx", false).putBoolean("double_check_wake_word", false)
                    .putString("trigger_phrase_alexa", "Computer").commit();
            assertTrue(WakeWordDetector.getInstance(c) instanceof PocketSphinxDetector);
            System.setProperty("os.arch", "x86");
            AppHost.prefs().edit().remove("trigger_phrase_alexa").commit();
            assertTrue(WakeWordDetector.getInstance(c) instanceof PocketSphinxDetector);
        } finally {
            System.setProperty("os.arch", arch);
        }
    }

    /** Shake on, MainActivity up: the shake detector runs and is ready. */
    private ShakeDetector shakeListening() throws Exception {
        // Without a registered accelerometer the detector would have no sensor to listen to.
        shadowOf(sm).addSensor(accelerometer);
        // Two shakes are required, matching the two that shake() sends.
        AppHost.prefs().edit().putBoolean("listen_for_shake", true).putInt("num_shakes", 2).commit();
        listening();
        ShakeDetector d = AppHost.service(ShakeDetector.class);
        // Waits until the detector is ready and has a callback, so shakes sent after this are
        // counted.
        assertTrue(AppHost.waitFor(() -> d.ready && d.callback != null, 10000));
        return d;
    }

    /** Two strong shakes, apart as a hand makes them. */
    private void shake(ShakeDetector d) throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            // Each shake waits until more than 600 ms have passed since the last one it recorded,
            // then sends a 30 reading on the x axis.
            assertTrue(AppHost.waitFor(() -> System.currentTimeMillis() - d.lastShakeTime > 600, 2000));
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {30f, 0f, 0f}).setTimestamp(System.nanoTime()).build());
        }
    }

    @Test
    public void shakingStartsVoiceRequest() throws Exception {
        shake(shakeListening());
        assertNotNull(command(AppHost.service(AvsService.class)));
    }

    @Test
    public void shakeSwitchedOffInTheSettingsEndsTheDetector() throws Exception {
        ShakeDetector d = shakeListening();
        AvsService s = AppHost.service(AvsService.class);
        // Stopping main first mirrors leaving the main screen for the settings.
        main.pause().stop();
        ActivityController<PrefsActivity> settings = SettingsTest.openSettings();
        TwoStatePreference pref = (TwoStatePreference) ((PrefsFragment) settings.get().currentFragment).findPreference("listen_for_shake");
        // The user's tap on the switch, as the preference takes it.
        assertTrue(pref.getOnPreferenceChangeListener().onPreferenceChange(pref, false));
        pref.setChecked(false);
        settings.pause().stop().destroy();
        // Back on the main screen after its stop's grace period.
        AppHost.waitWhileTimePasses(() -> false, 1000);
        main.restart().start().resume();
        // The detector must unregister from the SensorManager once the main screen is back.
        assertTrue(AppHost.waitFor(() -> !shadowOf(sm).hasListener(d), 5000));
        shake(d);
        // Shakes sent after the switch-off must not start listening for a command.
        assertFalse(AppHost.waitFor(() -> s.alexaState == AvsService.ALEXA_LISTENING_COMMAND, 2000));
    }
}
