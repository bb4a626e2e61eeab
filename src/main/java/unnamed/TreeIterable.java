/*
 * Wraps a root node and a Guava TreeTraverser as a FluentIterable whose iterator walks the tree in
 * an order chosen by a type byte; each iterator() call starts a fresh walk from the root.
 */
package unnamed;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.TreeTraverser;

import java.util.Iterator;

public final class TreeIterable<T> extends FluentIterable<T> {
  public final Object root;
  public final byte type;
  public final TreeTraverser traverser;

  public TreeIterable(TreeTraverser traverser, Object root, byte type) {
    this.type = type;
    this.traverser = traverser;
    this.root = root;
  }

  @Override
  public final Iterator iterator() {
    byte type = this.type;
    Object root = this.root;
    TreeTraverser traverser = this.traverser;
    // type selects the traversal order
    switch (type) {
      case 0:
        return new PreOrderIterator(traverser, root);
      case 1:
        return new PostOrderIterator(traverser, root);
      // Any type other than 0 or 1 gives breadth-first order.
      default:
        return new BreadthFirstIterator(traverser, root);
    }
  }
}
