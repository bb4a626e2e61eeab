/*
 * Immutable holder that pairs an int index and a value with the ValueSource they came from.
 */
package unnamed;

public final class IndexedValue {
  public final int index;
  public final Object value;
  public final ValueSource source;

  public IndexedValue(int index, Object value, ValueSource source) {
    this.index = index;
    this.value = value;
    this.source = source;
  }
}
