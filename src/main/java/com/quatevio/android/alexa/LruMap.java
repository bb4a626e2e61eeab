package com.quatevio.android.alexa;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map that keeps at most 20 entries, dropping the eldest first. **/

public final class LruMap extends LinkedHashMap {
    @Override
    public boolean removeEldestEntry(Map.Entry eldest) {
        // Runs after each put. Default ordering is insertion order, so the 21st entry evicts the
        // oldest-inserted one.
        return size() > 20;
    }
}
