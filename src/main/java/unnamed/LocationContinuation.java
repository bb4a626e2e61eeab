/*
 * Completes a caller-owned TaskCompletionSource from the outcome of another Play services Task. In
 * mode 0, then passes on only a failure and leaves a successful result to some other path. In any
 * other mode it passes on success as a Location and failure as its exception. Both branches return
 * the source's task, and cancelTask completes it with null.
 */
package unnamed;

import android.location.Location;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Combination of Continuation, OnTokenCanceledListener, and LocationResultHandler all rolled into one object
 */
public final class LocationContinuation implements Continuation<Object,Object>, OnTokenCanceledListener, LocationResultHandler {
    public final TaskCompletionSource completionSource;
    public final byte mode;
    public LocationContinuation(TaskCompletionSource completionSource, byte mode) {
        this.mode = mode;
        this.completionSource = completionSource;
    }

    @Override
    public Object then(Task<Object> task) {
        switch (this.mode){
            case 0:
                if(!task.isSuccessful()){
                    // A task that failed without an exception, as a canceled task does, completes
                    // the source with null.
                    if(task.getException() != null){
                        Exception exception = task.getException();
                        // Unlike trySetResult, setException throws if the source has already been
                        // completed.
                        if(exception != null) completionSource.setException(exception);
                    }
                    else completionSource.trySetResult(null);
                }
                return completionSource.getTask();
            default:
                // The cast expects the task to yield a Location; any other type throws
                // ClassCastException.
                if(task.isSuccessful()) completionSource.trySetResult((Location) task.getResult());
                else {
                    Exception exception = task.getException();
                    if(exception != null) completionSource.setException(exception);
                }
                return completionSource.getTask();
        }
    }

    @Override
    public void cancelTask() {completionSource.trySetResult(null);}
    @Override
    public void onCanceled() {
        completionSource.a.d();
    }
}
