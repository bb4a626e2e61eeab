package com.quatevio.android.alexa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.AlexaJobIntentService;

/**
 * Reports each error and warning that Log writes as an analytics event. Log fills the Intent with
 * tag, is_error (1 = error, 0 = warning), message and, where given, summary.
 */
public class ErrorLoggerService extends AlexaJobIntentService {
    public static final int JOB_ID = 1847001;

    // Queues the report; Log calls this for e, w and wtf.
    public static void enqueue(Context context, Intent intent) {
        enqueueWork(context, ErrorLoggerService.class, JOB_ID, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        Util.init(this);
        if (Util.analytics == null)
            return;
        String summary = intent.getStringExtra("summary");
        if (summary == null)
            summary = intent.getStringExtra("message");
        Bundle bundle = new Bundle();
        bundle.putString("tag", Util.truncateAnalyticsParam(String.valueOf(intent.getStringExtra("tag"))));
        bundle.putString("summary", Util.truncateAnalyticsParam(String.valueOf(summary)));
        Util.analytics.logEvent(intent.getIntExtra("is_error", 1) == 1 ? "app_error" : "app_warning", bundle);
    }
}
