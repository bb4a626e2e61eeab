/*
 * Holds one shared DefaultValue, created when the class is initialized.
 */
package unnamed;

public abstract class SharedInstances {
    public static final DefaultValue DEFAULT = new DefaultValue();
}
