/*
 * A two-argument function whose kind picks one of two jobs. Kind 0 is a completion callback: it
 * completes a CompletableDeferred with a value or an error. Any other kind is one fold step over a
 * coroutine context. It checks each element against the flow collector's context and counts the
 * matches. It returns Integer.MIN_VALUE on a mismatch and throws if the emission comes from a
 * coroutine other than the collector's job.
 */
package unnamed;

import java.util.concurrent.CompletionException;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.flow.internal.SafeCollector_commonKt;

public final class CompletionFunction implements Function2 {

    public final byte kind;
    public final Object target;

    public CompletionFunction(Object target, byte b) {
        this.kind = b;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                CompletableDeferred<Object> deferred = (CompletableDeferred) this.target;
                Throwable error = (Throwable) obj2;
                try {
                    boolean complete;
                    if (error == null) {
                        complete = deferred.complete(obj);
                    } else {
                        // Unwrap the cause of a CompletionException
                        CompletionException wrapped = error instanceof CompletionException ? (CompletionException) error : null;
                        // A CompletionException that has no cause is passed on unchanged, so the
                        // deferred is never completed with a null error.
                        if (wrapped != null) {
                            Throwable cause = wrapped.getCause();
                            if (cause != null) {
                                error = cause;
                            }
                        }
                        complete = deferred.completeExceptionally(error);
                    }
                    // True only if this call completed the deferred; false if it was already
                    // complete.
                    return Boolean.valueOf(complete);
                } catch (Throwable handlerError) {
                    // A failure while completing goes to the coroutine exception handler with an
                    // empty context, and Unit is returned instead of a Boolean.
                    CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, handlerError);
                    return Unit.INSTANCE;
                }
            }
            default: {
                SafeCollector safeCollector = (SafeCollector) this.target;
                // obj is the running count and obj2 is the next element of the context being
                // folded.
                int count = ((Integer) obj).intValue();
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                CoroutineContext.Key<?> key = element.getKey();
                CoroutineContext.Element element2 = safeCollector.collectContext.get(key);
                if (key != Job.Key_2) {
                    // A non-job element must be the very same instance held in the collect
                    // context. For example, count 2 with a matching element gives 3, and a
                    // different instance gives Integer.MIN_VALUE.
                    return element != element2 ? Integer.MIN_VALUE : count + 1;
                }
                Job collectJob = (Job) element2;
                // The emitting job must resolve to the collector's own job as its transitive
                // parent. Anything else means another coroutine emitted.
                Job parent = SafeCollector_commonKt.transitiveCoroutineParent((Job) element, collectJob);
                if (parent != collectJob) {
                    throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + parent + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                }
                // With no job in the collect context the job element is not counted, so count 2
                // stays 2; otherwise it becomes 3.
                return collectJob == null ? count : count + 1;
            }
        }
    }
}
