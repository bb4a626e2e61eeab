// Stand-in for ExoPlayer's com.google.android.exoplayer2.util.Log (ExoPlayer 2.9-2.11 is not served;
// see Util.java beside it): the one member that unnamed/CommonUtils.kt calls, handed on to android.util.Log.
package com.google.android.exoplayer2.util;

public final class Log {
    private Log() {}

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
