/*
 * Passes its single byte argument unchanged to the MultiRoleHolder constructor.
 */
package unnamed;

public final class ByteBasedValue extends MultiRoleHolder {
    public ByteBasedValue(byte b) {
        super(b);
    }
}
