// Stand-in for androidx.work's ConstraintTrackingWorker (its work runs in BackgroundTaskRunnable 26).
package androidx.work.impl.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import app.dispatch2.BackgroundTaskRunnable

class ConstraintTrackingWorker(context: Context, @JvmField val a: WorkerParameters) : ListenableWorker(context, a) {
    val future = SettableFuture()
    var delegate: ListenableWorker? = null
    @JvmField val b = Any()
    @Volatile @JvmField var c = false

    override fun startWork(): SettableFuture {
        backgroundExecutor.execute(BackgroundTaskRunnable(this, 26))
        return future
    }
}
