/*
 * Runnable that, whatever its mode, checks the engine's zzb and, if it returns true, calls zze
 * with -1 and ResultCodes.UNKNOWN and then zzf.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzeg;

public final class EngineRunnable implements Runnable {
   public final byte mode;
   public final zzeg engine;

   public EngineRunnable(zzeg engine, byte mode) {
      this.mode = mode;
      this.engine = engine;
   }

   public final void run() {
      byte mode = this.mode;
      zzeg engine = this.engine;
      // Both branches do the same steps, so mode does not change the outcome.
      if (mode != 0) {
         if (engine.zzb()) {
            engine.zze(-1, ResultCodes.UNKNOWN);
            engine.zzf();
            return;
         }
      } else if (engine.zzb()) {
         engine.zze(-1, ResultCodes.UNKNOWN);
         engine.zzf();
         return;
      }

   }
}
