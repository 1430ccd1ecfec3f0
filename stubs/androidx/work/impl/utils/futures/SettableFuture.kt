// Stand-in for androidx.work's SettableFuture (its copy of Guava's AbstractFuture).
package androidx.work.impl.utils.futures

import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.ListenableFuture

/**
 * Unlike the library, value here is null after a failure, not a Failure.
 */
class SettableFuture : AbstractFuture<Any?>() {
    /** AbstractFuture.value: a u2.a_2 once cancelled, the result once set, else null. */
    val value: Any?
        get() = if (isCancelled) u2.a_2() else if (isDone) runCatching { get() }.getOrNull() else null

    public override fun set(value: Any?) = super.set(value)

    public override fun setFuture(future: ListenableFuture<out Any?>) = super.setFuture(future)
}
