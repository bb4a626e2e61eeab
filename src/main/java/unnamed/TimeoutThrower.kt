/*
 * A one-argument suspend lambda that fails with a TimeoutCancellationException whose message names
 * the captured timeout. create copies it with a new completion, and invoke builds such a copy and
 * runs it at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlin.time.Duration
import kotlinx.coroutines.TimeoutCancellationException

class TimeoutThrower(
    val timeout: Duration,
    completion: Continuation<Any?>?
) : SuspendLambda(1, completion), Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun create(completion: Continuation<*>): Continuation<Unit> {
        return TimeoutThrower(timeout, completion as Continuation<Any?>)
    }

    override fun invoke(completion: Any?): Any? {
        (create(completion as Continuation<*>) as TimeoutThrower).invokeSuspend(Result.success(Unit))
        throw NullPointerException()
    }

    /**
     * A failed incoming result is rethrown first. Otherwise the timeout exception is thrown, so
     * this never returns normally.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        throw TimeoutCancellationException("Timed out waiting for $timeout")
    }
}
