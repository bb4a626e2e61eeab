/*
 * Reports a failed stream-open task as an error log entry, with the exception passed along so its
 * details are kept.
 */
package unnamed;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.WearService;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Logs a failure to open the watch's audio stream.
 */
public final class StreamFailureListener implements OnFailureListener {
    public final WearService service;

    public StreamFailureListener(WearService service) {
        this.service = service;
    }

    @Override
    public final void onFailure(Exception e) {
        // Only logs: nothing is retried and the service is left unchanged.
        Log.e("WearService", "Stream Open Failure", "Can't get the input stream for the watch's channel.", e);
    }
}
