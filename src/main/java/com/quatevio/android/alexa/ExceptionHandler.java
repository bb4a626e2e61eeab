package com.quatevio.android.alexa;

import android.content.Context;

/**
 * Logs an uncaught exception to the app's log before handing it on to the handler that was the
 * default when this one was built.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public ExceptionHandler(Context context) {
        this.context = context.getApplicationContext();
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringBuilder trace = new StringBuilder();
        trace.append(ex.toString());
        for (StackTraceElement element : ex.getStackTrace())
            trace.append("\n  at ").append(element);
        Log.wtf("ExceptionHandler", "Uncaught " + ex.getClass().getSimpleName(),
            "Uncaught exception in thread " + thread.getName() + ": " + trace);
        if (previousHandler != null)
            previousHandler.uncaughtException(thread, ex);
    }
}
