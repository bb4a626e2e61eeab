/*
 * Runs one of many unrelated small jobs, selected by kind in run(). payload and target hold the
 * two operands, and each case casts them to the types it needs, so a kind paired with the wrong
 * objects throws ClassCastException. Most kinds are one-shot callbacks that notify a listener,
 * move views, relink fragments or fill a future. Kinds 22 and 23 act as queue workers for
 * SequentialExecutor and SequentialExecutorLite. For these, run() calls drainQueue(), which shares
 * the executor's queue lock, state and runCount, and toString() reports the task running or the
 * executor state. Kind 16 loops over tasks pulled from a LimitedDispatcher and can hand itself
 * back to that dispatcher.
 */
package unnamed;

// The library-only part of DispatchRunnable2.java, moved here verbatim: the kinds that run
// appcompat, recyclerview, fragment, room, material, WorkManager, volley and kotlinx.coroutines internals
// (obfuscated or non-public names such as androidx.appcompat.widget.c and androidx.recyclerview.widget.m/n/o),
// the SequentialExecutor workers (kinds 22/23) and their constructors. No served library exposes them.
// The app builds DispatchRunnable2(Object, Object, byte) with kinds 4-6; kinds 25 and 27 (app classes) stay.
// It stays out of the build (see README).

import android.app.Application;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AutoCompleteTextView;
import androidx.appcompat.widget.ScrollingTabContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.WithLifecycleStateKt$suspendWithStateAtLeastUnchecked$2$observer$1;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.impl.background.greedy.DelayedWorkTracker;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.PreferenceUtils;
import androidx.work.impl.utils.SerialExecutor;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import com.android.volley.CacheDispatcher;
import com.android.volley.Request;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.common.util.concurrent.ListenableFuture;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.ExecutorCoroutineDispatcherImpl;
import kotlinx.coroutines.internal.LimitedDispatcher;

public final class DispatchRunnable2Library implements Runnable {
    /**
     * Selects the branch in run(), drainQueue() and toString(). It is set only by the
     * constructors.
     */
    private byte kind;
    /**
     * For kinds 22 and 23 this holds the task being run, and is null between tasks. Kind 16
     * replaces it with each next task it pulls.
     */
    private Object payload;
    private Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            // Calls changeMenuMode() on f()'s result only when e() returns non-null. The popup is
            // stored in q only when the menu view is attached to a window and tryShow() succeeds.
            // s is cleared in every case.
            case 0: {
                MenuPopup menuPopup = (MenuPopup) this.payload;
                androidx.appcompat.widget.c presenter = (androidx.appcompat.widget.c) this.target;
                if (androidx.appcompat.widget.c.e(presenter) != null) {
                    androidx.appcompat.widget.c.f(presenter).changeMenuMode();
                }
                View menuView = (View) androidx.appcompat.widget.c.g(presenter);
                if (menuView != null && menuView.getWindowToken() != null && menuPopup.tryShow()) {
                    presenter.q = menuPopup;
                }
                presenter.s = null;
                return;
            }
            case 1:
                ((ActivityCallbacks) this.payload).recreatingActivity = this.target;
                return;
            case 2:
                ((Application) this.payload).unregisterActivityLifecycleCallbacks((ActivityCallbacks) this.target);
                return;
            // Stops the activity by reflection. It uses the three-argument performStopActivity
            // with a reason string when that Method was found, and the two-argument one otherwise.
            case 3: {
                Object token = this.target;
                Object activityThread = this.payload;
                try {
                    Method stopWithReason = ActivityRecreateHelper.performStopActivity3Params;
                    if (stopWithReason != null) {
                        stopWithReason.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ActivityRecreateHelper.performStopActivity2Params.invoke(activityThread, token, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only rethrow the plain "Unable to stop" failure raised by the framework itself
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable t) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                }
                return;
            }
            case 7:
                try {
                    ((CacheDispatcher) this.target).d.put((Request) this.payload);
                    return;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            case 8: {
                ArrayList listeners = (ArrayList) this.payload;
                // size is read once before the loop, so listeners added during the loop are not
                // called. Each listener gets the same c.
                int size = listeners.size();
                for (int index = 0; index < size; index++) {
                    ((ConstraintListener) listeners.get(index)).onConstraintChanged(((ConstraintTracker) this.target).c);
                }
                return;
            }
            case 9:
                // Inside the synchronized block on i, flag j decides the outcome. If j is set, k
                // is completed with Result.retry(). Otherwise k is made to follow the payload
                // future.
                synchronized (((ConstraintTrackingWorker) this.target).i) {
                    if (((ConstraintTrackingWorker) this.target).j) {
                        ((ConstraintTrackingWorker) this.target).k.set(ListenableWorker.Result.retry());
                    } else {
                        ((ConstraintTrackingWorker) this.target).k.setFuture((ListenableFuture) this.payload);
                    }
                }
                return;
            // For each change, the old view moves by (e - c, f - d) and fades to alpha 0. The new
            // view returns to zero translation and fades to alpha 1. Both animations use the
            // change duration, and each holder is added to r before its animation starts. For
            // example, with c = 0 and e = 100 the old view slides 100 px right.
            case 10: {
                DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) this.target;
                ArrayList changes = (ArrayList) this.payload;
                int size = changes.size();
                for (int index = 0; index < size; index++) {
                    androidx.recyclerview.widget.o changeInfo = (androidx.recyclerview.widget.o) changes.get(index);
                    ArrayList changeAnimations = defaultItemAnimator.r;
                    RecyclerView.ViewHolder oldHolder = changeInfo.a;
                    View newView = null;
                    View oldView = oldHolder == null ? null : oldHolder.itemView;
                    RecyclerView.ViewHolder newHolder = changeInfo.b;
                    if (newHolder != null) {
                        newView = newHolder.itemView;
                    }
                    if (oldView != null) {
                        ViewPropertyAnimator oldAnimation = oldView.animate().setDuration(defaultItemAnimator.getChangeDuration());
                        changeAnimations.add(changeInfo.a);
                        oldAnimation.translationX(changeInfo.e - changeInfo.c);
                        oldAnimation.translationY(changeInfo.f - changeInfo.d);
                        oldAnimation.alpha(0.0f).setListener(new androidx.recyclerview.widget.m(defaultItemAnimator, changeInfo, oldAnimation, oldView)).start();
                    }
                    if (newView != null) {
                        ViewPropertyAnimator newAnimation = newView.animate();
                        changeAnimations.add(changeInfo.b);
                        newAnimation.translationX(0.0f).translationY(0.0f).setDuration(defaultItemAnimator.getChangeDuration()).alpha(1.0f).setListener(new androidx.recyclerview.widget.n(defaultItemAnimator, changeInfo, newAnimation, newView)).start();
                    }
                }
                changes.clear();
                defaultItemAnimator.n.remove(changes);
                return;
            }
            case 11: {
                ArrayList pendingOperations = (ArrayList) this.payload;
                FragmentOperation fragmentOperation = (FragmentOperation) this.target;
                // The contains check means a second run for the same operation does nothing, so
                // the final visibility is applied at most once.
                if (pendingOperations.contains(fragmentOperation)) {
                    pendingOperations.remove(fragmentOperation);
                    View fragmentView = fragmentOperation.fragment.K;
                    CommonUtils2.applyVisibility(fragmentOperation.finalState, fragmentView);
                }
                return;
            }
            case 12:
                ((TransitionInfo) this.payload).complete();
                // Logs only when FragmentManager logging is enabled at level 2.
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "Transition for operation " + (FragmentOperation) this.target + "has completed");
                }
                return;
            case 13: {
                androidx.work.Logger logger = androidx.work.Logger.get();
                String tag = DelayedWorkTracker.d;
                // schedule() takes an array, so the single WorkSpec is wrapped in a one-element
                // array.
                WorkSpec[] workSpecs = new WorkSpec[1];
                WorkSpec workSpec = (WorkSpec) this.payload;
                String id = workSpec.id;
                workSpecs[0] = workSpec;
                logger.debug(tag, MiscUtils.concat("Scheduling work ", id));
                ((DelayedWorkTracker) this.target).a.schedule(workSpecs);
                return;
            }
            case 14: {
                // The current popup state is passed to d() and stored in g.
                boolean popupShowing = ((AutoCompleteTextView) this.payload).isPopupShowing();
                com.google.android.material.textfield.e endIconDelegate = (com.google.android.material.textfield.e) ((AutoCompleteHolder) this.target).delegate;
                endIconDelegate.d(popupShowing);
                endIconDelegate.g = popupShowing;
                return;
            }
            case 15:
                ((AdListener) this.payload).onError((Ad) this.target, new AdError(-1, "Can't load Audience Network Dex. Please, check that audience_network folder is inside of assets folder."));
                return;
            case 16: {
                LimitedDispatcher limitedDispatcher = (LimitedDispatcher) this.target;
                // Runs payload, then keeps taking tasks from a() until it returns null. A task
                // that throws is passed to the coroutine exception handler with an empty context,
                // so the loop goes on. count rises once per task fetched. The 17th task brings
                // count to 16, and the check can then redispatch this object with that task
                // already in payload. From then on the check repeats after each task until a
                // dispatch is needed.
                int count = 0;
                while (true) {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable t) {
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, t);
                    }
                    Runnable next = limitedDispatcher.a();
                    if (next == null) {
                        return;
                    }
                    this.payload = next;
                    count++;
                    // After a batch of 16 tasks, yield back to the dispatcher if it wants a dispatch
                    if (count >= 16 && limitedDispatcher.e.isDispatchNeeded(limitedDispatcher)) {
                        limitedDispatcher.e.dispatch(limitedDispatcher, this);
                        return;
                    }
                }
            }
            case 17:
                // The mapping and the comparison with lastValue happen under one lock, so two runs
                // cannot both post the same change.
                synchronized (((TransformingLiveData) this.target).lock) {
                    Object mapped = ((TransformingLiveData) this.target).mapper.apply(this.payload);
                    Object lastValue = ((TransformingLiveData) this.target).lastValue;
                    // A value is posted only when it differs from lastValue. If lastValue is "a"
                    // and mapped is "a", nothing is posted. If mapped is null after "a", null is
                    // posted and lastValue becomes null. If both are null, nothing is posted.
                    if (lastValue == null && mapped != null) {
                        ((TransformingLiveData) this.target).lastValue = mapped;
                        ((TransformingLiveData) this.target).output.postValue(mapped);
                    } else if (lastValue != null && !lastValue.equals(mapped)) {
                        ((TransformingLiveData) this.target).lastValue = mapped;
                        ((TransformingLiveData) this.target).output.postValue(mapped);
                    }
                }
                return;
            case 18:
                ((androidx.room.f) this.target).c.d.notifyObserversByTableNames((String[]) this.payload);
                return;
            case 19:
                ((Consumer) this.payload).accept(this.target);
                return;
            case 20:
                ((CancellableContinuation) this.target).resumeUndispatched((ExecutorCoroutineDispatcherImpl) this.payload, Unit.INSTANCE);
                return;
            case 21:
                ((ScrollingTabContainerView) this.target).smoothScrollTo(((View) this.payload).getLeft() - (((ScrollingTabContainerView) this.target).getWidth() - ((View) this.payload).getWidth()) / 2, 0);
                ((ScrollingTabContainerView) this.target).c = null;
                return;
            case 22:
                // When an Error escapes drainQueue(), the executor's state is set to 1 under the
                // queue lock before the Error is rethrown, so toString() reports it as IDLE.
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    synchronized (((SequentialExecutor) this.target).queue) {
                        ((SequentialExecutor) this.target).state = 1;
                        throw e;
                    }
                }
            case 23:
                // The same as kind 22, applied to SequentialExecutorLite.
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    synchronized (((SequentialExecutorLite) this.target).queue) {
                        ((SequentialExecutorLite) this.target).state = 1;
                        throw e;
                    }
                }
            case 24: {
                SerialExecutor serialExecutor = (SerialExecutor) this.payload;
                // Because of the finally block, serialExecutor.a() runs whether target returns or
                // throws.
                try {
                    ((Runnable) this.target).run();
                    return;
                } finally {
                    serialExecutor.a();
                }
            }
            case 26: {
                CloseableTask closeableTask = (CloseableTask) this.target;
                // Because of the finally block, scheduleNext() runs whether the task returns or
                // throws.
                try {
                    ((Runnable) this.payload).run();
                    return;
                } finally {
                    closeableTask.scheduleNext();
                }
            }
            case 28:
                ((Lifecycle) this.payload).removeObserver((WithLifecycleStateKt$suspendWithStateAtLeastUnchecked$2$observer$1) this.target);
                return;
            default: {
                // Every kind without its own case lands here, including 4, 5 and 6, so it must
                // carry a SettableFuture and a PreferenceUtils. The future gets the last
                // cancel-all time. If the read fails, the failure goes into the future and is not
                // thrown.
                SettableFuture future = (SettableFuture) this.payload;
                try {
                    future.set(((PreferenceUtils) this.target).getLastCancelAllTimeMillis());
                    return;
                } catch (Throwable t) {
                    future.setException(t);
                    return;
                }
            }
        }
    }

    /**
     * For worker kinds, this shows the running task if payload is set, and otherwise the executor
     * state. The state mapping is 1 IDLE, 2 QUEUING, 3 QUEUED, 4 RUNNING, and any other value
     * "null". For example, state 3 with no task gives SequentialExecutorWorker{state=QUEUED}.
     */
    @Override
    public final String toString() {
        byte b = this.kind;
        String stateName = "IDLE";
        switch (b) {
            case 22:
                Runnable runningTask = (Runnable) this.payload;
                if (runningTask != null) {
                    return "SequentialExecutorWorker{running=" + String.valueOf(runningTask) + "}";
                }
                StringBuilder builder = new StringBuilder("SequentialExecutorWorker{state=");
                int executorState = ((SequentialExecutor) this.target).state;
                if (executorState != 1) {
                    if (executorState == 2) {
                        stateName = "QUEUING";
                    } else if (executorState == 3) {
                        stateName = "QUEUED";
                    } else if (executorState == 4) {
                        stateName = "RUNNING";
                    } else {
                        stateName = "null";
                    }
                }
                builder.append(stateName);
                builder.append("}");
                return builder.toString();
            case 23:
                Runnable currentTask = (Runnable) this.payload;
                if (currentTask != null) {
                    String taskText = String.valueOf(currentTask);
                    // The capacity equals the result's length. "SequentialExecutorWorker{running="
                    // is 33 characters, and the closing brace adds 1, for 34.
                    int capacity = taskText.length() + 34;
                    return ProtoUtils.concatStrings(capacity, "SequentialExecutorWorker{running=", taskText, "}");
                }
                int liteState = ((SequentialExecutorLite) this.target).state;
                if (liteState != 1) {
                    if (liteState == 2) {
                        stateName = "QUEUING";
                    } else if (liteState == 3) {
                        stateName = "QUEUED";
                    } else if (liteState == 4) {
                        stateName = "RUNNING";
                    } else {
                        stateName = "null";
                    }
                }
                // Here the fixed text is "SequentialExecutorWorker{state=", 31 characters, plus
                // the closing brace, so 32 plus the state name.
                return ProtoUtils.concatStrings(stateName.length() + 32, "SequentialExecutorWorker{state=", stateName, "}");
            default:
                return super.toString();
        }
    }

    /**
     * Builds a kind 11 task from the pending list and the operation. host is not stored.
     */
    public DispatchRunnable2Library(Host host, ArrayList arrayList, FragmentOperation fragmentOperation) {
        this.kind = 11;
        this.payload = arrayList;
        this.target = fragmentOperation;
    }

    /**
     * The worker loop for kind 22. Any other kind takes the SequentialExecutorLite branch. On the
     * first pass, under the queue lock, it returns at once if state is already 4. Otherwise it
     * increments runCount and sets state to 4. Each pass polls one task, and an empty queue sets
     * state to 1 and ends the loop. Tasks run outside the lock and stay in payload while running
     * so toString() can show them. A RuntimeException from a task is logged and the loop
     * continues.
     */
    public void drainQueue() {
        switch (this.kind) {
            case 22: {
                boolean interrupted = false;
                boolean started = false;
                while (true) {
                    try {
                        synchronized (((SequentialExecutor) this.target).queue) {
                            if (!started) {
                                if (((SequentialExecutor) this.target).state == 4) {
                                    if (interrupted) {
                                        Thread.currentThread().interrupt();
                                        return;
                                    }
                                    return;
                                }
                                ((SequentialExecutor) this.target).runCount++;
                                ((SequentialExecutor) this.target).state = 4;
                                started = true;
                            }
                            this.payload = (Runnable) ((SequentialExecutor) this.target).queue.poll();
                            if (this.payload == null) {
                                ((SequentialExecutor) this.target).state = 1;
                                if (interrupted) {
                                    Thread.currentThread().interrupt();
                                    return;
                                }
                                return;
                            }
                        }
                        // Clears the interrupt flag before each task and remembers it, so an
                        // interrupt left by one task does not reach the next. Each return and the
                        // rethrow below set the flag again if any interrupt was seen.
                        interrupted |= Thread.interrupted();
                        try {
                            ((Runnable) this.payload).run();
                        } catch (RuntimeException e) {
                            SequentialExecutor.logger.log(Level.SEVERE, "Exception while executing runnable " + ((Runnable) this.payload), e);
                        } finally {
                            this.payload = null;
                        }
                    } catch (Throwable t) {
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                        throw t;
                    }
                }
            }
            // Identical to kind 22, using SequentialExecutorLite's queue, state, runCount and
            // logger.
            default: {
                boolean interrupted = false;
                boolean started = false;
                while (true) {
                    try {
                        synchronized (((SequentialExecutorLite) this.target).queue) {
                            if (!started) {
                                if (((SequentialExecutorLite) this.target).state == 4) {
                                    if (interrupted) {
                                        Thread.currentThread().interrupt();
                                        return;
                                    }
                                    return;
                                }
                                ((SequentialExecutorLite) this.target).runCount++;
                                ((SequentialExecutorLite) this.target).state = 4;
                                started = true;
                            }
                            this.payload = (Runnable) ((SequentialExecutorLite) this.target).queue.poll();
                            if (this.payload == null) {
                                ((SequentialExecutorLite) this.target).state = 1;
                                if (interrupted) {
                                    Thread.currentThread().interrupt();
                                    return;
                                }
                                return;
                            }
                        }
                        interrupted |= Thread.interrupted();
                        try {
                            ((Runnable) this.payload).run();
                        } catch (RuntimeException e) {
                            SequentialExecutorLite.logger.log(Level.SEVERE, "Exception while executing runnable " + ((Runnable) this.payload), e);
                        } finally {
                            this.payload = null;
                        }
                    } catch (Throwable t) {
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                        throw t;
                    }
                }
            }
        }
    }

    /**
     * Stores kind, payload and target as given. z is not stored.
     */
    public DispatchRunnable2Library(Object obj, Object obj2, byte b, boolean z) {
        this.kind = b;
        this.payload = obj;
        this.target = obj2;
    }

    /**
     * Builds a worker with payload left null, meaning no task is running. For kind 22 the executor
     * must be a SequentialExecutor, and for kind 23 a SequentialExecutorLite, to match the casts
     * in run().
     */
    public DispatchRunnable2Library(Executor executor, byte b) {
        this.kind = b;
        this.target = executor;
    }
}
