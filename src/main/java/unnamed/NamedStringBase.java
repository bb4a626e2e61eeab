/*
 * A base class holding a non-null string, which toString() returns as is; a null string is
 * rejected at construction.
 */
package unnamed;

import com.google.common.base.Preconditions;

public abstract class NamedStringBase extends DescribedBase {
    public final String value;

    public NamedStringBase(String str) {
        this.value = Preconditions.checkNotNull(str);
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
