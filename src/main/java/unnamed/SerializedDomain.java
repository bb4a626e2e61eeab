/*
 * Serialized form of a DiscreteDomain: on deserialization, readResolve replaces this object with a
 * new DiscreteDomainHolder wrapping the same domain.
 */
package unnamed;

import com.google.common.collect.DiscreteDomain;

import java.io.Serializable;

public final class SerializedDomain implements Serializable {
    private static final long serialVersionUID = 0;
    public final DiscreteDomain domain;

    public SerializedDomain(DiscreteDomain domain) {
        this.domain = domain;
    }

    private Object readResolve() {
        return new DiscreteDomainHolder(this.domain);
    }
}
