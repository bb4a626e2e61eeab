/*
 * One EndpointPair subclass serves both directed and undirected graphs. Kind 0 is ordered, with
 * source nodeU and target nodeV; any other kind is unordered. equals, hashCode and toString follow
 * that choice: ordered pairs match only ordered pairs with the same source and target, and
 * unordered pairs match only unordered pairs holding the same two nodes in either order.
 */
package unnamed;

import com.google.common.base.Objects;
import com.google.common.graph.EndpointPair;

import java.util.Iterator;

public final class GraphEndpointPair extends EndpointPair {
    public final byte kind;

    public GraphEndpointPair(Object obj, Object obj2, byte b) {
        super(obj, obj2);
        this.kind = b;
    }

    @Override // com.google.common.graph.EndpointPair
    public final boolean equals(Object obj) {
        boolean z = true;
        switch (this.kind) {
            case 0:
                if (obj != this) {
                    if (obj instanceof EndpointPair) {
                        EndpointPair endpointPair = (EndpointPair) obj;
                        // true != isOrdered() rejects unordered pairs; e.g. <a -> b> equals
                        // another ordered <a -> b>, but not <b -> a> or the unordered [a, b].
                        if (true != endpointPair.isOrdered() || !nodeU().equals(endpointPair.source())) {
                            z = false;
                        } else {
                            z = nodeV().equals(endpointPair.target());
                        }
                    } else {
                        z = false;
                    }
                }
                return z;
            default:
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof EndpointPair)) {
                    return false;
                }
                EndpointPair endpointPair2 = (EndpointPair) obj;
                // [a, b] equals [a, b] through the last line. It equals [b, a] through the swapped
                // check: nodeU a differs from b, so it tests a against the other nodeV and b
                // against the other nodeU.
                if (endpointPair2.isOrdered()) {
                    return false;
                }
                if (!nodeU().equals(endpointPair2.nodeU())) {
                    if (!nodeU().equals(endpointPair2.nodeV()) || !nodeV().equals(endpointPair2.nodeU())) {
                        z = false;
                    }
                    return z;
                }
                return nodeV().equals(endpointPair2.nodeV());
        }
    }

    @Override // com.google.common.graph.EndpointPair
    public final int hashCode() {
        switch (this.kind) {
            case 0:
                // Order-sensitive hash, in line with equals treating <a -> b> and <b -> a> as
                // different.
                return Objects.hashCode(nodeU(), nodeV());
            default:
                // The sum is symmetric, so [a, b] and [b, a] hash alike as equals requires; an int
                // overflow just wraps.
                int hashCode = nodeU().hashCode();
                return nodeV().hashCode() + hashCode;
        }
    }

    @Override // com.google.common.graph.EndpointPair
    public final boolean isOrdered() {
        switch (this.kind) {
            case 0:
                return true;
            default:
                return false;
        }
    }

    @Override // com.google.common.graph.EndpointPair, java.lang.Iterable
    public final Iterator iterator() {
        // Both kinds iterate through iterator_2.
        switch (this.kind) {
            case 0:
            default:
                return iterator_2();
        }
    }

    @Override // com.google.common.graph.EndpointPair
    public final Object source() {
        switch (this.kind) {
            case 0:
                return nodeU();
            default:
                // An unordered pair has no direction, so source() and target() throw rather than
                // pick a node.
                throw new UnsupportedOperationException("Cannot call source()/target() on a EndpointPair from an undirected graph. Consider calling adjacentNode(node) if you already have a node, or nodeU()/nodeV() if you don't.");
        }
    }

    @Override // com.google.common.graph.EndpointPair
    public final Object target() {
        switch (this.kind) {
            case 0:
                return nodeV();
            default:
                throw new UnsupportedOperationException("Cannot call source()/target() on a EndpointPair from an undirected graph. Consider calling adjacentNode(node) if you already have a node, or nodeU()/nodeV() if you don't.");
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        switch (this.kind) {
            case 0:
                String valueOf = String.valueOf(nodeU());
                String valueOf2 = String.valueOf(nodeV());
                // Exact capacity: 6 covers "<", " -> " and ">", e.g. nodes a and b give "<a ->
                // b>", 8 characters.
                StringBuilder sb = new StringBuilder(valueOf.length() + 6 + valueOf2.length());
                sb.append("<");
                sb.append(valueOf);
                sb.append(" -> ");
                sb.append(valueOf2);
                sb.append(">");
                return sb.toString();
            default:
                String valueOf3 = String.valueOf(nodeU());
                String valueOf4 = String.valueOf(nodeV());
                // 4 covers "[", ", " and "]", e.g. "[a, b]" is 6 characters.
                StringBuilder sb2 = new StringBuilder(valueOf3.length() + 4 + valueOf4.length());
                sb2.append("[");
                sb2.append(valueOf3);
                sb2.append(", ");
                sb2.append(valueOf4);
                sb2.append("]");
                return sb2.toString();
        }
    }
}
