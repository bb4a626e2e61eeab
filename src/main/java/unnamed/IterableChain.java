package unnamed;

import java.util.Iterator;

import org.apache.commons.collections4.FluentIterable;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.iterators.LazyIteratorChain;

/** Lazily chains the iterators of a {@link FluentIterable}'s source. */
public final class IterableChain extends LazyIteratorChain {

  /** Selects how the source is iterated. */
  public final byte mode;

  /** The source of the iterator. */
  public final FluentIterable source;


  // Public Methods

  /** Creates the chain over the given iterable. */
  public IterableChain(FluentIterable iterable, byte mode) {
    super();
    this.mode = mode;
    this.source = iterable;
  }


  // LazyIteratorChain Interface

  @Override
  public Iterator nextIterator(int count) {
    byte mode = this.mode;

    FluentIterable b = this.source;

    switch (mode) {
      case 0:
        Iterable[] iterables = (Iterable[]) ((SourceFluentIterable) b).source;
        // LazyIteratorChain passes count starting at 1, hence count - 1; with three iterables,
        // count 4 returns null and ends the chain.
        return count <= iterables.length ? iterables[count - 1].iterator() : null;

      default:
        Iterable iterable = (Iterable) ((SourceFluentIterable) b).source;
        // A fresh iterator is returned on every call, so the iterable repeats until it is found
        // empty.
        if (IterableUtils.isEmpty(iterable) == false) {
          return iterable.iterator();
        } else {
          return null;
        }
    }
  }

}
