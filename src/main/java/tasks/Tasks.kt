/*
 * Implements a one-shot task. TaskSource completes its TaskResult once, with a value or an
 * exception. Each listener, whether added before or after completion, runs exactly once. The
 * listeners always run outside the lock, so a listener may read the task or add another listener.
 */
package tasks

import java.util.concurrent.Executor

/** Called once the task is complete (successful or failed). */
fun interface TaskListener {
    fun onComplete(task: TaskResult)
}

/** Turns a completed task into the next result (a value, or another TaskResult). */
fun interface TaskContinuation {
    fun then(task: TaskResult): Any?
}

/** The result side of a [TaskSource]: completes once, then tells every listener. */
class TaskResult internal constructor() {
    private val lock = Object()
    private var complete = false
    private var value: Any? = null
    private var failure: Exception? = null
    private val waiting = ArrayList<Pair<Executor?, TaskListener>>()

    fun isSuccessful(): Boolean = synchronized(lock) { complete && failure == null }

    fun getException(): Exception? = synchronized(lock) { failure }

    /** The value; a failed task throws a RuntimeException whose cause is the failure. */
    fun getResult(): Any? = synchronized(lock) {
        check(complete) { "Task is not yet complete" }
        // Wrapping keeps the throw unchecked: a failure that is an IOException comes out as a
        // RuntimeException whose cause is that IOException.
        failure?.let { throw RuntimeException(it) }
        value
    }

    /** Like [getResult], but a failure of type [type] is thrown as it is. */
    fun <X : Throwable> getResult(type: Class<X>): Any? = synchronized(lock) {
        check(complete) { "Task is not yet complete" }
        // A failure of any other type is wrapped as in getResult().
        failure?.let { if (type.isInstance(it)) throw type.cast(it)!! else throw RuntimeException(it) }
        value
    }

    /** Runs [listener] on the completing thread, or at once if the task is already complete. */
    fun onComplete(listener: TaskListener): TaskResult = add(null, listener)

    /** Runs [listener] on [executor] once the task is complete. */
    fun addListener(executor: Executor, listener: TaskListener): TaskResult = add(executor, listener)

    private fun add(executor: Executor?, listener: TaskListener): TaskResult {
        // Only the completion check is locked: a listener added after finish is delivered at once,
        // on the caller's thread or on its executor.
        synchronized(lock) {
            if (!complete) {
                waiting.add(executor to listener)
                return this
            }
        }
        deliver(executor, listener)
        return this
    }

    private fun deliver(executor: Executor?, listener: TaskListener) {
        if (executor == null) listener.onComplete(this) else executor.execute { listener.onComplete(this) }
    }

    internal fun finish(v: Any?, e: Exception?): Boolean {
        val run: List<Pair<Executor?, TaskListener>>
        synchronized(lock) {
            // A second completion returns false; TaskSource turns that into IllegalStateException,
            // and trySetResult passes it on as false.
            if (complete) return false
            complete = true
            value = v
            failure = e
            // Copied and cleared under the lock, so no listener runs twice and later ones go
            // straight to delivery.
            run = ArrayList(waiting)
            waiting.clear()
        }
        for ((executor, listener) in run) deliver(executor, listener)
        return true
    }
}

/** The producer side: completes [task] with a value or an exception, exactly once. */
class TaskSource {
    val task = TaskResult()

    fun setResult(v: Any?) {
        check(task.finish(v, null)) { "Task is already complete" }
    }

    fun setException(e: Exception) {
        check(task.finish(null, e)) { "Task is already complete" }
    }

    fun trySetResult(v: Any?): Boolean = task.finish(v, null)
}
