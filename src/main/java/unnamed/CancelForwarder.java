package unnamed;

import androidx.core.os.CancellationSignal;

/**
 * Class that forwards a cancel from the signal to the task.
 */
public final class CancelForwarder implements CancellationSignal.OnCancelListener {

  // The cancellable fragment operation.
  public final FragmentOperation task;


  /**
   * Creates the instance from a target task.
   *
   * @param task The task that the callback is bound to.
   */
  public CancelForwarder(FragmentOperation task) {
    this.task = task;
  }


  // OnCancelListener Interface

  /**
   * {@inheritDoc}
   *
   * This implementation triggers the {@link FragmentOperation#cancel()} method on the linked task.
   */
  public void onCancel() {
    // CancellationSignal.cancel() calls this on the thread that cancelled, so the operation is
    // cancelled on that thread.
    task.cancel();
  }

}
