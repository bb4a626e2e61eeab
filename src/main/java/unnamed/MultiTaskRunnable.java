/*
 * Runnable whose taskType picks one job for target: 1 enables write-ahead logging on the app
 * database with delayed retries, 2 shows an AlertDialog.Builder, and 6 ends audio playback on a
 * WearService. Any other type does nothing. The target must be the type its case casts to.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;
import com.quatevio.android.alexa.WearService;
import com.google.android.gms.wearable.DataMap;

import java.util.Timer;

public final class MultiTaskRunnable implements Runnable {
   public final byte taskType;
   public final Object target;

   public MultiTaskRunnable(Object target, byte taskType) {
      this.taskType = taskType;
      this.target = target;
   }

   public final void run() {
      switch(this.taskType) {
      case 1:
         Context context = (Context)this.target;

         try {
            Util.db().enableWriteAheadLogging();
            Log.d(Log.className(context), "Write ahead logging enabled.");
            return;
         } catch (Exception e) {
            // Util.pendingCount is shared and is not reset on success; once it reaches 100 the
            // retries stop and the error is logged.
            ++Util.pendingCount;
            if (Util.pendingCount >= 100) {
               Log.e(Log.className(context), "Can't enable write ahead logging aftermany attempts.", e);
               return;
            }

            (new Handler(Looper.getMainLooper())).postDelayed(Util.dbRetryTask, 200L);
            return;
         }
      case 2:
         ((AlertDialog.Builder)this.target).show();
         return;
      case 6:
         Log.v("WearService", "Audio finished.");
         WearService wearService = (WearService)this.target;
         // Stops progress updates before reporting that playback finished.
         Timer playbackTimer = wearService.progressTimer;
         if (playbackTimer != null) {
            playbackTimer.cancel();
         }

         // A nonzero itemId is sent under "id" in a DataMap; zero sends the finished message with
         // no data. stopPlayback runs last either way.
         if (wearService.itemId != 0L) {
            DataMap idMap = new DataMap();
            idMap.putLong("id", wearService.itemId);
            wearService.sendMessage(WearService.MSG_PLAYBACK_FINISHED, idMap);
         } else {
            wearService.sendMessage(WearService.MSG_PLAYBACK_FINISHED, null);
         }

         wearService.stopPlayback();
         return;
      }

   }
}
