// Stand-in for Firebase Analytics (analytics.FirebaseAnalytics), which no registry serves. Events
// are recorded in memory (and logged), not sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new Pair<String, Bundle>(name, params));
        }
        Log.v("FirebaseAnalytics", "Event: " + name + " " + params);
    }
}
