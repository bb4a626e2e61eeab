/*
 * Adapts a predicate so it sees each Map.Entry with its key and value swapped.
 */
package unnamed;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.Map;

public final class EntryKeySwapPredicate implements Predicate {
    public final Predicate delegate;

    public EntryKeySwapPredicate(Predicate predicate) {
        this.delegate = predicate;
    }

    @Override // com.google.common.base.Predicate
    public final boolean apply(Object o) {
        Map.Entry entry = (Map.Entry) o;
        // Example: entry ("a", 1) reaches the delegate as (1, "a"). A non-entry argument throws
        // ClassCastException.
        return this.delegate.apply(Maps.immutableEntry(entry.getValue(), entry.getKey()));
    }
}
