/*
 * Carries a named pair of object arrays as a commons-lang Diff, and getLeft and getRight return
 * the stored array references unchanged.
 */
package unnamed;

import org.apache.commons.lang3.builder.Diff;

public final class ArrayDiff extends Diff {
    private static final long serialVersionUID = 1;
    public final Object[] left;
    public final Object[] right;

    public ArrayDiff(String str, Object[] objArr, Object[] objArr2) {
        super(str);
        this.left = objArr;
        this.right = objArr2;
    }

    @Override
    public final Object getLeft() {
        return this.left;
    }

    @Override
    public final Object getRight() {
        return this.right;
    }
}
