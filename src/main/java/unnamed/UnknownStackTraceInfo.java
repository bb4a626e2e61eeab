/*
 * Fixed frame info for an unknown location: constant class and method strings, 0 from zzc and null
 * from zzd on every call.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzyc;

public final class UnknownStackTraceInfo extends zzyc {
    @Override
    public final String zza() {
        return "<unknown class>";
    }

    @Override
    public final String zzb() {
        return "<unknown method>";
    }

    @Override
    public final int zzc() {
        return 0;
    }

    @Override
    public final String zzd() {
        return null;
    }
}
