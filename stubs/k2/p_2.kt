// Stand-in for an androidx.work R8 lambda class (kind 8: ConstraintTrackingWorker's delegate-future listener).
package k2

import androidx.work.ListenableWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.common.util.concurrent.ListenableFuture

class p_2(val kind: Int, val a: Any?, val b: Any?) : Runnable {
    override fun run() {
        val worker = a as ConstraintTrackingWorker
        synchronized(worker.b) {
            if (worker.c) worker.future.set(ListenableWorker.Result.Retry()) else worker.future.setFuture(b as ListenableFuture<*>)
        }
    }
}
