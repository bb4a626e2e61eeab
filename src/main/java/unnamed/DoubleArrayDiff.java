/*
 * Diff entry for a named field whose two double arrays differ; getLeft and getRight box the stored
 * arrays into new Double arrays on each call.
 */
package unnamed;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.Diff;

public final class DoubleArrayDiff extends Diff {
    private static final long serialVersionUID = 1;
    /**
     * Both arrays are kept as given and are not copied.
     */
    public final double[] leftValues;
    public final double[] rightValues;

    public DoubleArrayDiff(String str, double[] dArr, double[] dArr2) {
        super(str);
        this.leftValues = dArr;
        this.rightValues = dArr2;
    }

    @Override
    public final Object getLeft() {
        return ArrayUtils.toObject(this.leftValues);
    }

    @Override
    public final Object getRight() {
        return ArrayUtils.toObject(this.rightValues);
    }
}
