/*
 * Runs measurement tasks one at a time on one background thread, reached through a holder that
 * stays empty until the component is created; checkReady turns that empty state into
 * IllegalStateException.
 */
package tasks

import java.util.concurrent.Executors

/** Owns the component registry that the measurement executor looks its task queue up in. */
class TaskHost(@JvmField val queueHolder: TaskQueueHolder)

/** Holds the task queue once the component has been created. */
class TaskQueueHolder(@JvmField var taskQueue: TaskQueue? = null) {
    companion object {
        @JvmStatic
        fun checkReady(queue: TaskQueue?) {
            if (queue == null) {
                throw IllegalStateException("Component not created")
            }
        }
    }
}

/** Runs enqueued tasks one after another, in order, on its own worker thread. */
class TaskQueue {
    /**
     * A daemon thread, so a queue with tasks left does not keep the process alive, and tasks still
     * queued at exit may not run.
     */
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "Measurement Worker").apply { isDaemon = true } }

    fun enqueue(task: Runnable) = worker.execute(task)
}
