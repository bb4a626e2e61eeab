/*
 * zza reads the current trace context from zzvy.zzd(), builds the trace for the given api name,
 * and stores it back in that context. It returns the trace in a zzwi together with a flag that is
 * true only when the sentinel zzwg.zza had to be cleared. Because the new trace is stored, the
 * next call finds it as prior and creates a child of it.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzvr;
import com.google.android.gms.internal.measurement.zzvy;
import com.google.android.gms.internal.measurement.zzwb;
import com.google.android.gms.internal.measurement.zzwd;
import com.google.android.gms.internal.measurement.zzwg;
import com.google.android.gms.internal.measurement.zzwi;
import com.google.android.gms.internal.measurement.zzwl;
import com.google.android.gms.internal.measurement.zzwq;
import com.google.android.gms.internal.measurement.zzws;
import com.google.android.gms.internal.measurement.zzxd;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.UUID;

// Starts a trace in the current context: a new root trace when none is active,
// otherwise a child of the active one.
public final class SessionStarter extends zzwb {
    @Override
    public final zzwi zza(String api, zzxd messenger) {
        zzwl traceRoot = com.google.android.gms.internal.measurement.i.e;
        // messenger must be non-null, otherwise a NullPointerException is thrown before the
        // context is read.
        Preconditions.checkNotNull(messenger);
        zzwq context = zzvy.zzd();
        zzws prior = context.b;
        boolean sessionChanged = false;

        // The sentinel value is cleared before a new trace is started
        if (prior == zzwg.zza) {
            prior = null;
            sessionChanged = true;
            // The sentinel is removed from the context before a root trace is built in its place.
            zzvy.zzc(context, null);
        }

        zzws traceInfo;
        if (prior == null) {
            // A fresh random UUID and its string form identify the new root trace.
            UUID uuid = RandomUuidGenerator.INSTANCE.nextUuid();
            String str = UuidStrings.zzcL(uuid);
            zzvr traceDefaults = zzwd.i_2;
            ImmutableSet registered = (ImmutableSet) zzvy.a.get();
            // TraceConsumer with kind 1 is applied to each registered entry, and only when the set
            // is non-empty.
            if (!registered.isEmpty()) {
                registered.forEach(new TraceConsumer((byte) 1));
            }
            traceInfo = new RootTrace(uuid, str, api, traceRoot, traceDefaults, context);
        } else if (prior instanceof NestableTrace) {
            NestableTrace nestable = (NestableTrace) prior;
            // NestableTrace parents build the child through zzg with false, while other trace
            // types use zzj with empty strings and 0.
            traceInfo = nestable.zzg(api, traceRoot, false, context);
        } else {
            traceInfo = prior.zzj(api, "", "", 0, traceRoot, context);
        }
        zzvy.zzc(context, traceInfo);

        return new zzwi(traceInfo, sessionChanged);
    }
}
