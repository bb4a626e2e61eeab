package unnamed;

import com.google.android.gms.internal.ads.zzfpm;

import java.util.concurrent.ScheduledFuture;

/** Holds a task together with its delay and its scheduled future. */
public final class ScheduledTask {

  public final zzfpm executor;
  public final Runnable task;
  public final long delayMillis;
  /**
   * Null until a caller assigns it; it is the only mutable field.
   */
  public ScheduledFuture future;

  public ScheduledTask(zzfpm executor, Runnable task, long delayMillis) {
    this.executor = executor;
    this.task = task;
    this.delayMillis = delayMillis;
  }
}
