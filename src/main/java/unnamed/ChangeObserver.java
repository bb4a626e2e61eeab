/*
 * Forwards every data-change notification to the owning ChangeTracker as onChange(true).
 */
package unnamed;

public final class ChangeObserver extends DataObserver {

    public final ChangeTracker owner;

    public ChangeObserver(ChangeTracker tracker) {
        this.owner = tracker;
    }

    @Override // unnamed.DataObserver
    public final void onChanged() {
        this.owner.onChange(true);
    }
}
