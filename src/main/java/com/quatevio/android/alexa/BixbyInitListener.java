package com.quatevio.android.alexa;

import unnamed.BixbyCallback;

// This class is used for the results of initializing AvsInterface. We just print out
// a message to the log that we've connected, and store the pending task.
public final class BixbyInitListener implements AvsInterface.InitializationListener {
    public BixbyInitListener(BixbyInterceptor orig, BixbyCallback listener) {
        this.interceptor = orig;
        this.listener = listener;
    }

    @Override
    public final void onInitComplete() {
        Log.v("BixbyInterceptor", "AvsInterface initialized.");
        // The pending task is stored only on success. On error it is left unchanged and only
        // logged.
        interceptor.pendingTask = listener;
    }

    @Override
    public final void onError(String message) {
        Log.e("BixbyInterceptor", "Can't connected to AVS", "Failed to connect to AvsService. " + message);
    }

    public final BixbyInterceptor interceptor;
    public final BixbyCallback listener;
}
