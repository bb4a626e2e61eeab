/*
 * An Iterable whose iterator method always returns the shared EmptyIterators.ITERATOR.
 */
package unnamed;

import java.util.Iterator;

public final class ConstantIterable implements Iterable {

  @Override
  public Iterator iterator() {
    return EmptyIterators.ITERATOR;
  }

}
