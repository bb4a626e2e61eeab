/*
 * A selectable track that records, as 1 or 0, whether zzng.zzad accepts the renderer's support
 * flags against the parameters' zzV, and returns that from zza(). Tracks sort by the format's
 * zzc() value.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzaaq;
import com.google.android.gms.internal.ads.zzbg;
import com.google.android.gms.internal.ads.zzng;

public final class PriorityTrack extends SelectableTrack implements Comparable {
    public final int compatible;
    public final int order;

    public PriorityTrack(int rendererIndex, zzbg group, int trackIndex, zzaaq parameters, int supportFlags) {
        super(rendererIndex, group, trackIndex);
        this.compatible = (!zzng.zzad(supportFlags, parameters.zzV)) ? 0 : 1;
        // format is inherited from SelectableTrack and must already be set by the super
        // constructor.
        this.order = format.zzc();
    }

    @Override
    public final int zza() {
        return this.compatible;
    }

    @Override
    public final int compareTo(Object obj) {
        PriorityTrack priorityTrack = (PriorityTrack) obj;
        // Ascending order; Integer.compare avoids the overflow that subtracting the two values
        // could cause.
        return Integer.compare(this.order, priorityTrack.order);
    }
}
