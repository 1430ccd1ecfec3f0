/*
 * Holds a mutable list of pending tasks and the one active task, which is null when there is none.
 */
package app.pipeline

class TaskQueue {
    val pendingTasks: MutableList<Any?> = ArrayList()
    var activeTask: Any? = null
}
