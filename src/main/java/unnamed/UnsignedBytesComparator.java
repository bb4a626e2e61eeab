/*
 * Compares byte arrays position by position, treating each byte as 0 to 255. The first differing
 * byte decides the order. When one array is a prefix of the other, the shorter one sorts first.
 */
package unnamed;

import com.google.common.primitives.UnsignedBytes;

import java.util.Comparator;

/**
 * Compares unsigned byte arrays lexicographically.
 */
public enum UnsignedBytesComparator implements Comparator<byte[]> {
    INSTANCE;

    @Override
    public final int compare(byte[] a, byte[] b) {
        int minLength = Math.min(a.length, b.length);
        for (int i = 0; i < minLength; i++) {
            // For example, comparing 0x7F with 0x80 gives 127 against 128, which is negative,
            // whereas a signed comparison would give a positive result.
            int result = UnsignedBytes.compare(a[i], b[i]);
            if (result != 0) {
                return result;
            }
        }
        // For example, {1,2} against {1,2,3} gives 2 - 3 = -1.
        return a.length - b.length;
    }

    @Override
    public final String toString() {
        return "UnsignedBytes.lexicographicalComparator() (pure Java version)";
    }
}
