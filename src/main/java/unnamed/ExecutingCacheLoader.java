/*
 * Wraps another cache loader: load and loadAll pass straight to the delegate, while reload wraps a
 * ReloadTask built from this loader, the key and the old value in a future task and runs it on the
 * supplied executor.
 */
package unnamed;

import com.google.common.cache.CacheLoader;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * A cache loader that decorates an existing one, allowing it to use the passed executor to reload
 * values asynchronously.
 *
 */
public final class ExecutingCacheLoader extends CacheLoader {

  public final CacheLoader delegate;
  public final Executor executor;

  public ExecutingCacheLoader(CacheLoader delegate, Executor executor) {
    super();
    this.delegate = delegate;
    this.executor = executor;
  }

  @Override
  public Object load(Object key) throws Exception {
    return delegate.load(key);
  }

  @Override
  public Map loadAll(Iterable keys) throws Exception {
    return delegate.loadAll(keys);
  }

  @Override
  public ListenableFuture reload(final Object key, Object oldValue) {
    ListenableFutureTask task =
        ListenableFutureTask.create(new ReloadTask(this, key, oldValue));
    // Returning the task right after submitting it gives the caller a future that completes once
    // the executor has run it.
    executor.execute(task);
    return task;
  }
}
