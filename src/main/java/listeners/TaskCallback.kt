/*
 * Forwards the rollouts state of a completed fetch task to a subscriber.
 */
package listeners

import app.plugin.bridge.RolloutsSubscriber
import config.RolloutsHandler
import tasks.TaskListener
import tasks.TaskResult

/** On a successful fetch with a result, hands that rollouts state to [subscriber]. */
class TaskCallback(val handler: RolloutsHandler, val task: TaskResult, val subscriber: RolloutsSubscriber, val kind: Int) : TaskListener {
    override fun onComplete(task: TaskResult) {
        if (!task.isSuccessful()) return
        // getResult is reached only after isSuccessful, so it cannot throw here; a failed task or
        // a null result gives no callback.
        val state = task.getResult() ?: return
        subscriber.onRolloutsStateChanged(state)
    }
}
