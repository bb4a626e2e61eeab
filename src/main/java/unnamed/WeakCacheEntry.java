/*
 * Mutable record of integer offsets, ids and flags, with a weakly held data object.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakCacheEntry {
    public int dataEnd;
    public WeakReference dataReference;
    public int dataStart;
    public int flags;
    public int id;
    public int offsetStart;
    public int sequenceId;
}
