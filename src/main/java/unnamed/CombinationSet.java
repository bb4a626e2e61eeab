/*
 * Set view with two modes, chosen by the order of the constructor arguments. Kind 0 stands for
 * every subset of exactly selector keys of elements. Kind 1 stands for the keys whose index in
 * elements has its bit set in selector. contains and size are computed from the map and the int
 * without building any subset, and iteration is handed to CombinationIterator or
 * BitSubsetIterator.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;
import com.google.common.math.IntMath;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

public final class CombinationSet<E> extends AbstractSet<E> {
    public final byte kind;
    public final int selector;
    /**
     * In kind 1 this maps each element to its bit index; kind 0 uses only its key set.
     */
    public final ImmutableMap<E, Integer> elements;

    public CombinationSet(ImmutableMap<E, Integer> immutableMap, int bitmask) {
        this.kind = 1;
        this.elements = immutableMap;
        this.selector = bitmask;
    }

    public CombinationSet(int n, ImmutableMap<E, Integer> immutableMap) {
        this.kind = 0;
        this.selector = n;
        this.elements = immutableMap;
    }

    @Override
    public final boolean contains(Object obj) {
        byte b = kind;
        boolean z = false;
        int i = selector;
        ImmutableMap immutableMap = elements;
        switch (b) {
            case 0:
                if (obj instanceof Set) {
                    Set set = (Set) obj;
                    // A candidate matches when it is a Set of exactly selector members, all drawn
                    // from the keys. For example, with keys {a, b, c} and selector 2, {a, c}
                    // matches but {a} and {a, d} do not.
                    if (set.size() == i && immutableMap.keySet().containsAll(set)) {
                        z = true;
                    }
                }
                return z;
            default:
                Integer num = (Integer) immutableMap.get(obj);
                // An object with no index is rejected. For example, selector 0b101 contains the
                // keys indexed 0 and 2.
                if (num != null && (i & (1 << num.intValue())) != 0) {
                    z = true;
                }
                return z;
        }
    }

    @Override
    public final Iterator<E> iterator() {
        switch (kind) {
            case 0:
                return new CombinationIterator(this);
            default:
                return new BitSubsetIterator(this);
        }
    }

    @Override
    public final int size() {
        byte b = kind;
        int i = selector;
        switch (b) {
            case 0:
                // Counts the k-subsets of n keys, so 5 keys with selector 2 give 10;
                // IntMath.binomial saturates at Integer.MAX_VALUE on overflow.
                return IntMath.binomial(elements.size(), i);
            default:
                // There is one element per set bit, so selector 0b101 gives 2.
                return Integer.bitCount(i);
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                String valueOf = String.valueOf(elements.keySet());
                int i = selector;
                StringBuilder sb = new StringBuilder(valueOf.length() + 32);
                sb.append("Sets.combinations(");
                sb.append(valueOf);
                sb.append(", ");
                sb.append(i);
                sb.append(")");
                return sb.toString();
            default:
                // Kind 1 falls back to AbstractCollection's listing of its elements through the
                // iterator.
                return super.toString();
        }
    }
}
