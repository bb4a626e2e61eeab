/*
 * Keeps the state of a suspended zzgdh.zzq call for one owner: a delay time, a mutex, the resumed
 * result and a label. On resumption it stores the result, sets the sign bit of label and calls
 * zzgdh.zzq again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import com.google.android.gms.internal.ads.zzgdh
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

class MutexWaitContinuation(
    @JvmField val owner: zzgdh,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var delayTime: Long = 0L
    @JvmField
    var mutex: Mutex? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.label = this.label or Int.MIN_VALUE
        return zzgdh.zzq(owner, 0L, this)
    }
}
