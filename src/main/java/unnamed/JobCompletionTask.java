package unnamed;

import com.quatevio.android.alexa.BackgroundJobService;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;

/**
 * The steps of the periodic background job. Kind 0 runs on ALEXA_EXECUTOR when the job starts
 * and cleans up the stored alerts. Kind 1 finishes the job. Kind 2 runs once AvsService is
 * connected and ready: the connection syncs with AVS, and the job finishes 20 s later.
 */
public final class JobCompletionTask implements Runnable {
    public final BackgroundJobService service;
    public final byte kind;

    public JobCompletionTask(BackgroundJobService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                Util.cleanupAlerts(this.service, false);
                return;
            case 1:
                Log.v("BackgroundJobService", "Finishing the background job.");
                this.service.finishJob();
                return;
            default:
                Log.v("BackgroundJobService", "Connected to AVS. Syncing.");
                this.service.stopTimer.start(20000, new JobCompletionTask(this.service, (byte) 1));
        }
    }
}
