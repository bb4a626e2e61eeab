// Stand-in for the ads mediation test suite (mediationtestsuite.MediationTestSuite), which no
// registry serves. The stand-in ads have no mediation networks to test, so it only logs.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;
import android.util.Log;

public class MediationTestSuite {
    public static void launch(Context context) {
        Log.i("MediationTestSuite", "Stand-in: no mediation networks to test.");
    }
}
