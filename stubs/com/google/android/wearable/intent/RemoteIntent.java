// Stand-in for the wearable support library (com.google.android.wearable.intent.RemoteIntent),
// which no registry serves. No watch is ever connected here, so the intent reaches no device;
// a given receiver is told so (result code 1, as a failed delivery).
package com.google.android.wearable.intent;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

public class RemoteIntent {
    public static final int RESULT_FAILED = 1;

    public static void startRemoteActivity(Context context, Intent intent, ResultReceiver receiver) {
        if (receiver != null) receiver.send(RESULT_FAILED, null);
    }
}
