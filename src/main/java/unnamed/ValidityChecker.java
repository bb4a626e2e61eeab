/*
 * Checks a zzggt program against a clock value and an age bound, and logs a numeric code for each
 * case it meets. zza returns true for a null or default program, or one whose zzc() differs from
 * the clock's zzb(); otherwise it applies the age check. zzb returns false for those same two
 * cases and true otherwise.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzggt;
import com.google.android.gms.internal.ads.zzgpx;
import com.google.android.gms.internal.ads.zzgrh;
import com.google.android.gms.internal.ads.zzinq;

public final class ValidityChecker implements zzgpx {
    public final zzinq clock;
    public final zzgrh logger;
    public final long maxAgeMillis;

    public ValidityChecker(zzinq clock, zzgrh logger, long maxAgeMillis) {
        this.clock = clock;
        this.logger = logger;
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    public final boolean zza(zzggt program) {
        boolean withinAge;
        zzgrh logger = this.logger;
        // Null and the default instance are treated alike.
        if (program == null || program.equals(zzggt.zzh())) {
            logger.zzb(15104);
            return true;
        }
        if (program.zzc() != this.clock.zzb()) {
            logger.zzb(15105);
            return true;
        }
        boolean valid = true;
        // zzc() is multiplied by 1000, taken as seconds, and compared in milliseconds with the
        // current time. With a bound of 600000, a value 500 seconds ahead gives 500000, so the
        // result is true and 15106 is logged. A value 700 seconds ahead gives false and logs
        // nothing.
        if ((program.zza().zzc() * 1000L) - System.currentTimeMillis() <= this.maxAgeMillis) {
            withinAge = true;
        } else {
            withinAge = false;
        }
        if (!withinAge) {
            valid = false;
        } else {
            logger.zzb(15106);
        }
        return valid;
    }

    @Override
    public final boolean zzb(zzggt program) {
        zzgrh logger = this.logger;
        if (program == null || program.equals(zzggt.zzh())) {
            logger.zzb(15102);
            return false;
        }
        if (program.zzc() != this.clock.zzb()) {
            logger.zzb(15103);
            return false;
        }
        return true;
    }
}
