/*
 * Extends the pocketsphinx Assets helper so that a failure to read the external items list is
 * logged and turned into an empty map instead of being thrown.
 */
package com.quatevio.android.alexa;

import android.content.Context;

import edu.cmu.pocketsphinx.Assets;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class AssetsOverride extends Assets {
    public static final String TAG = "AssetsOverride";

    public AssetsOverride(Context context) throws IOException {
        super(context);
    }

    // Returns an empty map when the external items can't be read.
    @Override
    public Map<String, String> getExternalItems() {
        try {
            // Any Exception is caught, unchecked ones included; the empty map returned is
            // immutable.
            return super.getExternalItems();
        }
        catch (Exception e) {
            Log.d(TAG, "Can't get external items.", e);
            return Collections.emptyMap();
        }
    }
}
