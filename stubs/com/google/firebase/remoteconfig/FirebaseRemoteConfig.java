// Stand-in for Firebase Remote Config (remoteconfig.FirebaseRemoteConfig), which no registry
// serves. There is no server: the active values are the defaults read from the XML resource
// given to setDefaultsAsync (<defaultsMap><entry><key/><value/></entry></defaultsMap>).
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<String, String>();
    private final Map<String, String> active = new HashMap<String, String>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * settings are ignored, so a minimum fetch interval has no effect here.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<String, String>();
        // The XML is parsed on the calling thread, so the returned task is already complete.
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null, key = null, value = null;
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) { key = null; value = null; }
                } else if (e == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (e == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) read.put(key, value == null ? "" : value);
                    tag = null;
                }
            }
        } catch (Exception ex) {
            return Tasks.forException(ex);
        } finally {
            parser.close();
        }
        synchronized (this) {
            // Merges into earlier defaults, whereas the SDK's call replaces them.
            defaults.putAll(read);
        }
        return Tasks.forResult(null);
    }

    /** No server to fetch from: activates the defaults; true if that changed the active values. */
    public synchronized Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(defaults);
        active.clear();
        active.putAll(defaults);
        return Tasks.forResult(changed);
    }

    /** A value as the console's operator publishes it; fetchAndActivate() keeps it active. */
    public synchronized void publish(String key, String value) {
        defaults.put(key, value);
        active.put(key, value);
    }

    private synchronized String value(String key) {
        String v = active.get(key);
        return v != null ? v : defaults.get(key);
    }

    public String getString(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }

    public boolean getBoolean(String key) {
        String v = getString(key).trim();
        // Takes fewer true words than the SDK, which also accepts "t" and "y".
        return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
