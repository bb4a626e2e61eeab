package com.quatevio.android.alexa;

import android.content.Context;
import android.media.AudioRecord;

import androidx.preference.PreferenceManager;

import java.io.IOException;

/**
 * Base for wake word engines. getInstance chooses the subclass.
 */
public abstract class WakeWordDetector {
    protected WakeWordListener _wakeWordListener;
    // The current wake word.
    public static String _wakeWord = "";
    // The detection sensitivity.
    public static int _sensitivity;

    /**
     * Receives wake word detection events.
     */
    public interface WakeWordListener {
        void onWakeWordHeard();
        void onFailure(Exception e);
    }

    // This is called to initialize the library.
    public abstract void init(Context context, final InitListener initListener);

    // This is called to configure an audio recorder.
    public abstract void setupRecorder() throws IOException;

    public abstract void cancel();

    public abstract void release();

    public abstract void startListening();

    public abstract void cancelAndKeepMicOpen();

    /**
     * Individual wake word detection libraries can optionally provide the audio recorded
     * to verify whether a wake word occurred. See the data class below.
     */
    public WakeWordVerificationData getWakeWordVerificationData(){
        return null;
    }

    public abstract AudioRecord getRecorder();

    public interface InitListener {
        void onSuccess();
        void onFailure(Throwable exception);
    }

    /**
     * WakeWordVerificationData holds the recording used for wake word verification.
     *
     * The start and end sample indexes indicate where the actual voice part of the
     * buffer starts and stops.
     */
    public class WakeWordVerificationData {
        public short[] audioBuffer;
        public int startSampleIndex;
        public int endSampleIndex;
    }

    /**
     * This function returns the proper instance to use.
     */
    public static WakeWordDetector getInstance(Context context){
        // Compared case-insensitively with the default wake word.
        String ww = Util.getCurrentWakeWord(context).toLowerCase();

        // x86 is checked first and always gets PocketSphinx, whatever the wake word or preference.
        // A null os.arch counts as non-x86. SnowboyDetector is used only for the default wake word
        // without force_pocketsphinx.
        String arch = System.getProperty("os.arch");
        Log.v("WakeWordDetector", "System Architecture: " + arch);
        if ( arch != null && arch.contains("x86") ){
            Log.v("WakeWordDetector", "Using PocketSphinx since this is Intel.");
            return new PocketSphinxDetector();
        } else if ( ww.equals( context.getString(R.string.default_wake_word).toLowerCase() ) ){
            if ( PreferenceManager.getDefaultSharedPreferences(context).getBoolean("force_pocketsphinx",
                    false) ){
                Log.i("WakeWordDetector", "Creating PocketSphinx detector due to preference.");
                return new PocketSphinxDetector();
            } else
                return new SnowboyDetector();
        } else
            return new PocketSphinxDetector();
    }

    public void setWakeWordListener(WakeWordListener listener){
        _wakeWordListener = listener;
    }

}
