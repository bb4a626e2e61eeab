/*
 * Schedules and cancels exact AlarmManager alarms for WorkManager work specs. Each alarm's
 * PendingIntent is a service intent built by CommandHandler.a from the work spec id, with the
 * spec's system id as the request code. Because of that, cancelAlarm and scheduleAlarm address the
 * same PendingIntent when given the same pair. scheduleAlarm reads or creates the SystemIdInfo row
 * in the WorkDatabase that ties a work spec to its system id.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemalarm.CommandHandler;
import androidx.work.impl.model.SystemIdInfo;
import androidx.work.impl.model.SystemIdInfoDao;
import androidx.work.impl.utils.IdGenerator;

public abstract class AlarmScheduler {
    public static final String TAG;

    static {
        TAG = Logger.tagWithPrefix("Alarms");
    }

    public static void cancelAlarm(Context context, int systemId, String workSpecId) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        Intent intent = CommandHandler.a(context, workSpecId);
        // Uses different flags from the scheduling calls. If getService returns null here, or the
        // alarm service is unavailable, nothing is cancelled.
        PendingIntent pendingIntent = PendingIntent.getService(context, systemId, intent, 0x24000000);
        if(pendingIntent != null && alarmManager != null) {
            Logger.get().debug(TAG, "Cancelling existing alarm with (workSpecId, systemId) (" + workSpecId + ", " + systemId + ")", new Throwable[0]);
            alarmManager.cancel(pendingIntent);
        }
    }

    // Reuses the stored system id for the work spec, or allocates and stores a new one.
    public static void scheduleAlarm(Context context, WorkManagerImpl workManagerImpl, String workSpecId, long triggerAtMillis) {
        WorkDatabase workDatabase = workManagerImpl.getWorkDatabase();
        SystemIdInfoDao systemIdInfoDao = workDatabase.systemIdInfoDao();
        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpecId);
        if(systemIdInfo != null) {
            // Cancelled first so the stored system id is re-armed with only the new trigger time.
            AlarmScheduler.cancelAlarm(context, systemIdInfo.systemId, workSpecId);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
            Intent intent = CommandHandler.a(context, workSpecId);
            int systemId = systemIdInfo.systemId;
            // Uses the same request code and intent as the cancelled one, so the alarm is replaced
            // rather than added under a second id.
            PendingIntent pendingIntent = PendingIntent.getService(context, systemId, intent, 0x0C000000);
            if(alarmManager != null) {
                // Alarm type 0 with the absolute triggerAtMillis. If AlarmManager is null, no
                // alarm is set and the caller gets no signal of it.
                alarmManager.setExact(0, triggerAtMillis, pendingIntent);
            }
        }
        else {
            IdGenerator idGenerator = new IdGenerator(workDatabase);
            int alarmId = idGenerator.nextAlarmManagerId();
            // The row is stored before the alarm is set. A later call for this work spec therefore
            // takes the reuse branch, even if AlarmManager turns out to be null below.
            systemIdInfoDao.insertSystemIdInfo(new SystemIdInfo(workSpecId, alarmId));
            AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
            Intent intent = CommandHandler.a(context, workSpecId);
            PendingIntent pendingIntent = PendingIntent.getService(context, alarmId, intent, 0x0C000000);
            if(alarmManager != null) {
                alarmManager.setExact(0, triggerAtMillis, pendingIntent);
            }
        }
    }
}
