/*
 * Records a differing byte-array field as a Diff, with each side boxed into a Byte array whenever
 * it is read.
 */
package unnamed;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.Diff;

public final class BytesDiff extends Diff {

    private static final long serialVersionUID = 1L;

    public final byte[] left;
    public final byte[] right;

    public BytesDiff(final String fieldName, final byte[] left, final byte[] right) {
        super(fieldName);
        this.left = left;
        this.right = right;
    }

    @Override
    public final Object getLeft() {
        // toObject builds the boxed array on each call and returns null for a null array.
        return ArrayUtils.toObject(left);
    }

    @Override
    public final Object getRight() {
        return ArrayUtils.toObject(right);
    }
}
