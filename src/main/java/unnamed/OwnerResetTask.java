/*
 * Passes its base to kj2 and keeps the owner separately. Running a() calls zaa(null) on owner.a.q.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zaag;

public final class OwnerResetTask extends kj2 {
    public final zaag owner;

    public OwnerResetTask(zaag owner, zaag base) {
        super(base);
        this.owner = owner;
    }

    @Override
    public final void a() {
        this.owner.a.q.zaa(null);
    }
}
