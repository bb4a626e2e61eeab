/*
 * Setting up the PocketSphinx wake-word decoder (type 0) and loading and setting up Snowboy (type
 * 4) each cast arg2 to the detector and arg1 to its InitListener. Both block with one-second
 * sleeps until storage is ready, read the shared sensitivity preference, and then post a success
 * or failure callback to the main looper. Both also write WakeWordDetector's static sensitivity
 * and wake-word fields. Type 5 is posted by the Snowboy branch when loading the native library
 * fails, so the listener hears of that error on the main thread. Any other type value does
 * nothing.
 */
package unnamed;

import ai.kitt.snowboy.AppResCopy;
import ai.kitt.snowboy.SnowboyDetect;

import android.media.AudioRecord;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;


import com.quatevio.android.alexa.AssetsOverride;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.PocketSphinxDetector;
import com.quatevio.android.alexa.RecognizerConfig;
import com.quatevio.android.alexa.SnowboyDetector;
import com.quatevio.android.alexa.SpeechRecognizerSetup;
import com.quatevio.android.alexa.Util;
import com.quatevio.android.alexa.WakeWordDetector;

import edu.cmu.pocketsphinx.Decoder;

import java.io.File;
import java.io.IOException;


/**
 * Runs one of several small deferred actions, chosen by {@code type}.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; only 0, 4 and 5 do anything.
     */
    public final byte type;
    /**
     * For types 0, 4 and 5, the InitListener to notify.
     */
    public final Object arg1;
    /**
     * The detector for types 0 and 4, or the UnsatisfiedLinkError for type 5.
     */
    public final Object arg2;

    /**
     * Builds the type-5 task that hands a library load error to the listener when run.
     */
    public DispatchTask(WakeWordDetector.InitListener listener, UnsatisfiedLinkError error) {
        this.type = (byte) 5;
        this.arg1 = listener;
        this.arg2 = error;
    }

    /**
     * arg2 comes before arg1 in the parameter list; callers must pair the objects with the type
     * whose branch casts them, or run throws ClassCastException.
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
                // Sensitivity comes from the shared preference and defaults to 65 when it is
                // unset.
                int sensitivity = detector.prefs.getInt("trigger_sensitivity_alexa", 65);
                // Higher sensitivity gives a smaller keyword threshold: 65 gives 65*160/100 = 104,
                // 80-104 = -24, so "1e-24"; 0 gives 1e80 and 100 gives 1e-80.
                double threshold = Double.parseDouble("1e" + (80 - Math.round(((float) (sensitivity * 160)) / 100.0f)));
                Log.v("PocketSphinxDetector", "Alexa Trigger Sensitivity: " + sensitivity + "; Threshold to use: " + threshold);
                // Publishes the sensitivity and the lowercased wake word in static fields that the
                // Snowboy branch also writes.
                WakeWordDetector._sensitivity = sensitivity;
                WakeWordDetector._wakeWord = Util.getCurrentWakeWord(detector.appContext).toLowerCase();
                try {
                    Log.v("PocketSphinxDetector", "Waiting for asset directory to become available.");
                    // Retries once a second until AssetsOverride can be built without an
                    // IOException; attempts are unlimited, so this thread can block indefinitely.
                    while (assets == null) {
                        try {
                            assets = new AssetsOverride(detector.appContext);
                        } catch (IOException e) {
                            Util.sleep(1000);
                        }
                    }
                    File externalDir = assets.getExternalDir();
                    // The directory is created here and again on each pass of the loop below, which
                    // waits for it to exist while storage is "mounted".
                    externalDir.mkdirs();
                    String externalStorageState = Environment.getExternalStorageState();
                    while (true) {
                        if (externalDir.exists() && externalDir.isDirectory() && externalStorageState.equals("mounted")) {
                            break;
                        }
                        Util.sleep(1000);
                        externalStorageState = Environment.getExternalStorageState();
                        externalDir.mkdirs();
                        Log.v("PocketSphinxDetector", "Assets exits? " + externalDir.exists());
                        Log.v("PocketSphinxDetector", "Assets a directory? " + externalDir.isDirectory());
                        Log.v("PocketSphinxDetector", "State: " + externalStorageState);
                    }
                    // Assets are synced only after the directory exists and storage reports
                    // mounted; the returned directory is the base for the model and dictionary
                    // paths.
                    File syncAssetsDirectory = Util.syncAssetsDirectory(assets);
                    Log.v("PocketSphinxDetector", "Asset Directory: " + syncAssetsDirectory.toString());
                    // Model and dictionary file names come from the locale's RecognizerConfig, and
                    // the threshold computed above becomes -kws_threshold.
                    SpeechRecognizerSetup speechRecognizerSetup = SpeechRecognizerSetup.defaultSetup()
                            .setAcousticModel(new File(syncAssetsDirectory, recognizerConfig.acousticModel))
                            .setDictionary(new File(syncAssetsDirectory, recognizerConfig.dictionary))
                            .setFloat("-vad_threshold", 2.5d).setFloat("-kws_threshold", threshold);
                    // -allphone_ci is set only when the locale's config asks for it.
                    if (recognizerConfig.useAllPhoneCi) {
                        speechRecognizerSetup.setBoolean("-allphone_ci", true);
                    }
                    detector.decoder = new Decoder(speechRecognizerSetup.getConfig());
                    Log.v("PocketSphinxDetector", "Using Wake Word: " + Util.getCurrentWakeWord(detector.appContext));
                    // The keyphrase is the lowercased wake word, registered under a fixed search
                    // name.
                    detector.decoder.setKeyphrase("PocketSphinx_Wake_Word_Search", Util.getCurrentWakeWord(detector.appContext).toLowerCase());
                    Log.v("PocketSphinxDetector", "PocketSphinx recognizer is ready.");
                    // Callbacks are posted to the main looper so the listener runs on the main
                    // thread instead of this worker.
                    new Handler(Looper.getMainLooper()).post(new InitSuccessCallback(initListener, (byte) 0));
                    return;
                } catch (Exception e) {
                    Log.e("PocketSphinxDetector", "PocketSphinx Init Failure", "Error during PocketSphinx Setup.", e);
                    new Handler(Looper.getMainLooper()).post(new InitFailureCallback(initListener, e, (byte) 0));
                    return;
                }
            }
            case 4: {
                SnowboyDetector snowboyDetector = (SnowboyDetector) arg2;
                final WakeWordDetector.InitListener initListener = (WakeWordDetector.InitListener) arg1;
                try {
                    // A recorder that is still recording is stopped before the library is loaded
                    // and the detector is rebuilt.
                    if (snowboyDetector.recorder != null && snowboyDetector.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        snowboyDetector.recorder.stop();
                    }
                    Log.i("SnowboyDetector", "Loading snowboy. Arch: " + System.getProperty("os.arch"));
                    // Throws UnsatisfiedLinkError, an Error rather than an Exception, when the
                    // native library cannot be loaded; the second catch below handles it.
                    System.loadLibrary("snowboy-detect-android");
                    Log.i("SnowboyDetector", "Done!");
                    Log.v("SnowboyDetector", "Waiting for external directory to become available.");
                    File externalFilesDir = null;
                    // getExternalFilesDir returns null while storage is unavailable, so this polls
                    // once a second with no time limit.
                    while (externalFilesDir == null) {
                        externalFilesDir = snowboyDetector.appContext.getExternalFilesDir(null);
                        if (externalFilesDir == null) {
                            Util.sleep(1000);
                        }
                    }
                    Log.v("SnowboyDetector", "External directory is available.");
                    AppResCopy.copyResFromAssetsToSD(snowboyDetector.appContext);
                    String absolutePath = snowboyDetector.appContext.getExternalFilesDir(null).getAbsolutePath();
                    // The detector is built from the resource file and the model file in the
                    // external files directory; absolutePath is reused to hold the resource path.
                    String modelPath = absolutePath + "/alexa.umdl";
                    absolutePath = absolutePath + "/common.res";
                    snowboyDetector.snowboyDetect = new SnowboyDetect(absolutePath, modelPath);
                    // Divides the preference by 100: the default 65 becomes 0.65f, passed to
                    // Snowboy as the string "0.65".
                    float sensitivity = Integer.valueOf(snowboyDetector.prefs.getInt("trigger_sensitivity_alexa", 65)).floatValue() / 100.0f;
                    Log.v("SnowboyDetector", "Setting sensitivity to " + sensitivity);
                    snowboyDetector.snowboyDetect.SetSensitivity(Float.valueOf(sensitivity).toString());
                    snowboyDetector.snowboyDetect.SetAudioGain(1.0f);
                    snowboyDetector.snowboyDetect.ApplyFrontend(true);
                    // Writes the same static fields as the PocketSphinx branch; _sensitivity keeps
                    // the raw integer here, not the 0.65 float.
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
            // Runs on the main thread when posted from the Snowboy branch, with arg1 and arg2 set
            // by the two-argument constructor.
            case 5:
                ((WakeWordDetector.InitListener) arg1).onFailure((UnsatisfiedLinkError) arg2);
                return;
        }
    }
}
