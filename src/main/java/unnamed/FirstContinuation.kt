/*
 * Keeps the state of a suspended FlowKt.first call: predicate, found holder, collector, resumed
 * result and label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowKt
import kotlinx.coroutines.flow.`FlowKt__ReduceKt$first$$inlined$collectWhile$2`

class FirstContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField
    var predicate: Function2<*, *, *>? = null
    @JvmField
    var found: Ref.ObjectRef<Any?>? = null
    @JvmField
    var collector: `FlowKt__ReduceKt$first$$inlined$collectWhile$2`? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    /**
     * Stores the resumed value, sets the sign bit of label while keeping its low bits, and calls
     * FlowKt.first again with this object carrying the saved fields.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        return FlowKt.first(null, null, this)
    }
}
