/*
 * ActivityTask runs its action through a static handle call, and DrawnReporter holds a replaceable
 * runnable that may be null.
 */
package app.host

class ActivityTask(val action: Runnable) {
    companion object {
        @JvmStatic
        fun handle(task: ActivityTask) = task.action.run()
    }
}

class DrawnReporter(var pendingRunnable: Runnable?)
