/*
 * Tracks playback state for two channels, speech and audio, each as a token, an offset and a state
 * string. Every handler picks the channel by directive.type, copies the directive's token and
 * offset, sets a state and saves at once. The six values are saved as one tab-separated string
 * under avs_context_data in the default shared preferences, and the constructor restores them.
 * getAudioContext and getSpeechContext turn the current values into JSON objects with a header and
 * a payload.
 */
package com.quatevio.android.alexa;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains context information required by Amazon Alexa service.
 */
public class AvsContext {
    /**
     * Speech states set in this class are FINISHED, PLAYING and INTERRUPTED; audio states are
     * IDLE, PLAYING, PAUSED, FINISHED and STOPPED.
     */
    public String speechToken;
    public int speechOffset;
    public String speechState;
    public String audioToken;
    public int audioOffset;
    public String audioState;
    public final SharedPreferences preferences;

    public AvsContext(Context context) {
        speechToken = "";
        speechOffset = 0;
        speechState = "FINISHED";
        audioToken = "";
        audioOffset = 0;
        audioState = "IDLE";
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // If we saved the context earlier, then load it now.
        if (preferences.contains("avs_context_data")) {
            String data = preferences.getString("avs_context_data", "");
            // Leading empty fields survive the split, so the defaults saved as
            // "\t0\tFINISHED\t\t0\tIDLE" give six items: "", "0", "FINISHED", "", "0", "IDLE".
            String[] items = data.split("\\t");
            Log.v("AvsContext", "Context items: " + items.length);
            Log.v("AvsContext", "Context data: " + preferences.getString("avs_context_data", ""));
            // Any other count, for example from a token that contains a tab, leaves all six
            // defaults in place.
            if (items.length == 6) {
                speechToken = items[0];
                // A non-numeric offset field makes parseInt throw NumberFormatException out of the
                // constructor.
                speechOffset = Integer.parseInt(items[1]);
                speechState = items[2];
                audioToken = items[3];
                audioOffset = Integer.parseInt(items[4]);
                audioState = items[5];
            }
        } else {
            Log.v("AvsContext", "No saved context data.");
        }
    }

    // Directive type 1 is speech; all other types are audio.
    public void beginPlayback(AlexaAudioDirective directive) {
        if (directive.type == 1) {
            speechToken = directive.token;
            speechOffset = directive.currentOffset;
            speechState = "PLAYING";
        } else {
            audioToken = directive.token;
            audioOffset = directive.currentOffset;
            audioState = "PLAYING";
        }
        // Each change is persisted immediately, so a later AvsContext starts from the latest
        // values.
        saveContext();
    }

    public JSONObject getAudioContext() {
        try {
            JSONObject header = new JSONObject()
                    .put("namespace", "AudioPlayer")
                    .put("name", "PlaybackState");
            JSONObject payload = new JSONObject()
                    .put("token", audioToken)
                    .put("offsetInMilliseconds", audioOffset)
                    .put("playerActivity", audioState);
            // On a JSONException the caller gets an empty object rather than an exception.
            return new JSONObject().put("header", header).put("payload", payload);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Same shape as getAudioContext, filled from the speech channel under the SpeechSynthesizer
     * namespace.
     */
    public JSONObject getSpeechContext() {
        try {
            JSONObject header = new JSONObject()
                    .put("namespace", "SpeechSynthesizer")
                    .put("name", "SpeechState");
            JSONObject payload = new JSONObject()
                    .put("token", speechToken)
                    .put("offsetInMilliseconds", speechOffset)
                    .put("playerActivity", speechState);
            return new JSONObject().put("header", header).put("payload", payload);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void handleCompletion(AlexaAudioDirective directive) {
        if (directive.type == 1) {
            speechToken = directive.token;
            speechOffset = directive.currentOffset;
            speechState = "FINISHED";
        } else {
            audioToken = directive.token;
            audioOffset = directive.currentOffset;
            audioState = "FINISHED";
        }
        saveContext();
    }

    public void handleInterruption(AlexaAudioDirective directive) {
        // Interrupted speech becomes INTERRUPTED, while interrupted audio becomes PAUSED.
        if (directive.type == 1) {
            speechToken = directive.token;
            speechOffset = directive.currentOffset;
            speechState = "INTERRUPTED";
        } else {
            audioToken = directive.token;
            audioOffset = directive.currentOffset;
            audioState = "PAUSED";
        }
        saveContext();
    }

    public void handleResumeAfterInterruption(AlexaAudioDirective directive) {
        if (directive.type == 1) {
            speechToken = directive.token;
            speechOffset = directive.currentOffset;
            speechState = "PLAYING";
        } else {
            audioToken = directive.token;
            audioOffset = directive.currentOffset;
            audioState = "PLAYING";
        }
        saveContext();
    }

    /**
     * Stopping speech records INTERRUPTED, as handleInterruption does; only audio gets STOPPED.
     */
    public void handleStop(AlexaAudioDirective directive) {
        if (directive.type == 1) {
            speechToken = directive.token;
            speechOffset = directive.currentOffset;
            speechState = "INTERRUPTED";
        } else {
            if (directive.currentOffset == 0) {
                Log.v("AvsContext", "Position set to zero in handleStop().");
            }
            audioToken = directive.token;
            audioOffset = directive.currentOffset;
            audioState = "STOPPED";
        }
        saveContext();
    }

    public void saveContext() {
        // The field order must match the indexes read back in the constructor.
        String savedState = speechToken + "\t" + speechOffset + "\t" + speechState + "\t" + audioToken + "\t" + audioOffset + "\t" + audioState;
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putString("avs_context_data", savedState).apply();
    }

    /**
     * Token and offset change but the state stays, so audio PLAYING at offset 5000 becomes PLAYING
     * at 12000.
     */
    public void updatePosition(AlexaAudioDirective directive) {
        if (directive.type == 1) {
            speechToken = directive.token;
            speechOffset = directive.currentOffset;
        } else {
            if (directive.currentOffset == 0) {
                Log.v("AvsContext", "Position set to zero in updatePosition().");
            }
            audioToken = directive.token;
            audioOffset = directive.currentOffset;
        }
        saveContext();
    }
}
