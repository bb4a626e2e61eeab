// Stand-in for PocketSphinx (edu.cmu.pocketsphinx.Config), which no registry serves: a plain map
// of decoder settings, with the sample rate and frame rate the app reads.
package edu.cmu.pocketsphinx;

import java.util.HashMap;
import java.util.Map;

public class Config {
    private final Map<String, Object> values = new HashMap<String, Object>();

    Config() {
        values.put("-samprate", 16000.0);
        values.put("-frate", 100);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public void setFloat(String key, double value) {
        values.put(key, value);
    }

    public void setBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    public double getFloat(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public int getInt(String key) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
}
