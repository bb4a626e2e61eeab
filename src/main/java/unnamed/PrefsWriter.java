package unnamed;

import android.content.SharedPreferences;

/** Small helpers for preference writes and for naming MainActivity's AVS state. */
public final class PrefsWriter {

    // Stores one boolean and applies it at once.
    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // MainActivity.avsState: 1 = disconnected, 2 = connecting, 3 = idle, 4 = wake word, 5 =
    // command, 6 = waiting for the response, 7 = playing.
    public static String stateToString(int state) {
        return CommonUtils.assistantStateName(state);
    }

    public static String stateName(int state) {
        return CommonUtils.assistantStateName(state);
    }
}
