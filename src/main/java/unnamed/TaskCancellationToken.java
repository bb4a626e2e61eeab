package unnamed;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.TaskExecutors;

/** A CancellationToken for use with Tasks. */
public final class TaskCancellationToken extends CancellationToken
{

  /** The internal backing task source used by this class. */
  public final TaskCompletionSource2 taskSource = new TaskCompletionSource2();


  // Public Methods

  @Override
  public boolean isCancellationRequested() {
    // Cancellation is modelled as completion of the task source; once complete it stays requested.
    return taskSource.isComplete();
  }

  /**
   * {@inheritDoc}
   *
   * This implementation adds a success listener to the underlying task.
   */
  @Override
  public CancellationToken onCanceledRequested(final OnTokenCanceledListener listener) {
    DispatchingListener onSuccessListener = new DispatchingListener(this, listener, (byte)2);

    // Listeners run on the main thread, and only if the task source completes successfully.
    taskSource.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccessListener);

    return this;
  }

}
