/*
 * A read-only view of a BiMap: reads go through an unmodifiable map wrapper, forcePut throws, and
 * the inverse and values views are built on first use and cached. The inverse is itself such a
 * view whose inverse points back here, so inverting twice returns this object.
 */
package unnamed;

import com.google.common.collect.BiMap;
import com.google.common.collect.ForwardingMap;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class UnmodifiableBiMap<K, V> extends ForwardingMap<K, V> implements BiMap<K, V>, Serializable {
  public final Map<K, V> unmodifiableDelegate;
  public final BiMap<? extends K, ? extends V> bimap;
  private static final long serialVersionUID = 0L;
  /**
   * Transient, so after deserialization the cached values view is rebuilt on first use.
   */
  public transient Set<V> valuesView;
  public BiMap<V, K> inverseView;

  public UnmodifiableBiMap(BiMap<? extends K, ? extends V> delegate, UnmodifiableBiMap<V, K> inverseView) {
    this.unmodifiableDelegate = Collections.unmodifiableMap(delegate);
    this.bimap = delegate;
    this.inverseView = inverseView;
  }

  @Override
  public final Map<K, V> delegate() {
    return this.unmodifiableDelegate;
  }

  @Override
  public final V forcePut(K key, V value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final BiMap<V, K> inverse() {
    BiMap<V, K> result = this.inverseView;
    if (result == null) {
      // Passing this as the new view's inverse links the pair both ways.
      this.inverseView = result = new UnmodifiableBiMap(this.bimap.inverse(), this);
    }

    return result;
  }

  @Override
  public final Set<V> values() {
    Set<V> result = this.valuesView;
    if (result == null) {
      // Wrapping the BiMap's own values keeps the Set type that BiMap.values promises, which the
      // unmodifiable map's Collection view does not give.
      this.valuesView = result = Collections.unmodifiableSet(this.bimap.values());
    }

    return result;
  }
}
