/*
 * Computes the next retry time: a base delay from zzfy.zzu, doubled once per attempt beyond the
 * first and capped by zzfy.zzv, plus the service clock's current time. attempt starts at 1, so
 * nextTimeMillis begins at the base delay from now.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzfy;
import com.google.android.gms.measurement.internal.zzpg;

public final class BackoffScheduler {
		public int attempt;
		public long nextTimeMillis;
        public final zzpg service;

		public BackoffScheduler(zzpg service) {
            this.attempt = 1;
            this.service = service;
            this.nextTimeMillis = this.computeNextDelay();
		}

		public final long computeNextDelay() {
            zzpg service = this.service;
            Preconditions.checkNotNull((Object)service);
            long delayMillis = (long)zzfy.zzu.zzb((Object)null);
            long maxDelayMillis = (long)zzfy.zzv.zzb((Object)null);

            // Doubles the delay for each attempt after the first, capped at the maximum.
            for(int backoffCount = 1; backoffCount < this.attempt; ++backoffCount) {
               delayMillis += delayMillis;
               if (delayMillis >= maxDelayMillis) {
                  break;
               }
            }

            long currentTimeMillis = service.zzba().currentTimeMillis();
            // Example: with base 1000 and cap 8000, attempt 3 gives 4000; attempt 6 stops at 8000,
            // and the loop break keeps larger counts from doubling further.
            return Math.min(delayMillis, maxDelayMillis) + currentTimeMillis;
		}
	}
