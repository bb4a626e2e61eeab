// Stand-in for the Login with Amazon SDK (thread.ThreadUtils).
package com.amazon.identity.auth.device.thread;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isRunningOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
