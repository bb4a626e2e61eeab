/*
 * Singleton comparator that orders short arrays element by element using signed comparison,
 * ranking a proper prefix before the longer array.
 */
package unnamed;

import com.google.common.primitives.Shorts;

import java.util.Comparator;

public enum ShortArrayComparator implements Comparator<short[]> {
    INSTANCE;

    @Override
    public final int compare(short[] sArr, short[] sArr2) {
        int min = Math.min(sArr.length, sArr2.length);
        for (int i = 0; i < min; i++) {
            int compare = Shorts.compare(sArr[i], sArr2[i]);
            if (compare != 0) {
                return compare;
            }
        }
        // When the arrays are equal up to the shorter length, the length difference decides; for
        // example, [1, 2] against [1, 2, 3] gives -1.
        return sArr.length - sArr2.length;
    }

    @Override
    public final String toString() {
        return "Shorts.lexicographicalComparator()";
    }
}
