/*
 * Cancels every unfinished WorkManager job inside one database transaction, then records the time
 * of the cancel-all.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;
import androidx.work.impl.utils.PreferenceUtils;

public final class CancelAllWorkRunnable extends CancelWorkRunnable {
    public final WorkManagerImpl workManager;

    public CancelAllWorkRunnable(WorkManagerImpl workManagerImpl) {
        super();
        this.workManager = workManagerImpl;
    }

    @Override
    public final void runInternal() {
        WorkManagerImpl workManagerImpl = this.workManager;
        WorkDatabase workDatabase = workManagerImpl.getWorkDatabase();
        // Cancelling each id and storing the timestamp share one transaction, so an exception
        // partway through commits none of them.
        workDatabase.beginTransaction();
        try {
            for (String workSpecId : workDatabase.workSpecDao().getAllUnfinishedWork()) {
                CancelWorkRunnable.cancel(workManagerImpl, workSpecId);
            }
            new PreferenceUtils(workManagerImpl.getWorkDatabase()).setLastCancelAllTimeMillis(System.currentTimeMillis());
            workDatabase.setTransactionSuccessful();
        } finally {
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached; otherwise the work is rolled back.
            workDatabase.endTransaction();
        }
    }
}
