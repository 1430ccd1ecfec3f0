// Stand-in for androidx.work's ListenableWorker, WorkerParameters, Data, WorkerFactory, Logger and CoroutineWorker.
package androidx.work

import android.content.Context
import android.util.Log
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import kotlinx.coroutines.Job
import java.util.UUID
import java.util.concurrent.Executor

class Data(private val values: Map<String, Any?>) {
    fun getString(key: String): String? = values[key] as? String
}

class WorkerParameters(val id: UUID, val inputData: Data, val backgroundExecutor: Executor)

abstract class ListenableWorker(val applicationContext: Context, params: WorkerParameters) {
    val id: UUID = params.id
    val inputData: Data = params.inputData
    val backgroundExecutor: Executor = params.backgroundExecutor
    val workerFactory = WorkerFactory()

    abstract fun startWork(): ListenableFuture<*>

    abstract class Result {
        // Results here carry no output Data, so any two Successes are equal, while the library's
        // Success and Failure also compare their output.
        override fun equals(other: Any?) = other != null && other.javaClass == javaClass
        override fun hashCode() = javaClass.hashCode()

        class Success : Result()
        class Failure : Result()
        class Retry : Result()
    }
}

class WorkerFactory {
    /** createWorkerWithDefaultFallback: builds the named worker class by its (Context, WorkerParameters) constructor; null if that fails. */
    fun a(context: Context, className: String, params: WorkerParameters): ListenableWorker? = try {
        Class.forName(className).asSubclass(ListenableWorker::class.java)
            .getDeclaredConstructor(Context::class.java, WorkerParameters::class.java).newInstance(context, params)
    } catch (e: Throwable) {
        Log.e("WM-WorkerFactory", "Could not instantiate $className", e)
        null
    }
}

class Logger(@JvmField var a: Int) {
    fun a(tag: String, message: String) {
        if (a <= Log.DEBUG) Log.d(tag, message)
    }

    fun b(tag: String, message: String) {
        if (a <= Log.ERROR) Log.e(tag, message)
    }

    companion object {
        private val logger = Logger(Log.INFO)

        @JvmStatic
        fun get() = logger
    }
}

open class CoroutineWorker {
    val job = Job()
    val future: SettableFuture<Any?> = SettableFuture.create()

    companion object {
        /** The future's listener: a cancelled future cancels the job. */
        @JvmStatic
        fun a(worker: CoroutineWorker) {
            if (worker.future.isCancelled) worker.job.cancel()
        }
    }
}
