/*
 * A ToStringStyle that omits field names, so only values are printed.
 */
package unnamed;

import org.apache.commons.lang3.builder.ToStringStyle;

public final class NoFieldNamesToStringStyle extends ToStringStyle {
    private static final long serialVersionUID = 1L;

    public NoFieldNamesToStringStyle() {
        this.setUseFieldNames(false);
    }

    /**
     * Ensure Singleton after serialization.
     * @return the singleton
     */
    @SuppressWarnings("unused")
    private Object readResolve() {
        // Deserialization yields the library's shared no-field-names style instead of a new copy.
        return ToStringStyle.NO_FIELD_NAMES_STYLE;
    }
}
