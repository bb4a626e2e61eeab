package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.internal.ChildCancelledException;
import kotlinx.coroutines.internal.ScopeCoroutine;

/**
 * ScopeCoroutine that ignores a {@link ChildCancelledException} from a child and cancels itself
 * on any other child failure.
 */
public final class ChildCancellableScope extends ScopeCoroutine {

  @Override
  public final boolean childCancelled(Throwable cause) {
    // Returning true marks the child's cancellation as handled, so this scope keeps running.
    if (cause instanceof ChildCancelledException) return true;
    // Any other cause cancels this scope. The result reports whether the cause was handled.
    return cancelImpl$kotlinx_coroutines_core(cause);
  }

  public ChildCancellableScope(CoroutineContext context, Continuation delegate) {
    super(context, delegate);
  }
}
