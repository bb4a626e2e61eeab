/*
 * Functional interface that maps a key object to an int index.
 */
package unnamed;

public interface IndexFunction {
    int mapToIndex(Object key);
}
