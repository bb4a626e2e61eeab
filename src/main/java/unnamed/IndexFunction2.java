/*
 * Single-method interface that maps an object to an int through getPrefixSum.
 */
package unnamed;

public interface IndexFunction2 {
    int getPrefixSum(Object obj);
}
