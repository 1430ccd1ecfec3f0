/*
 * Pairs an intent with a task source whose task callers wait on.
 */
package app.tasks

import android.content.Intent
import tasks.TaskSource

/** An intent handed to the messaging service, and the task that completes when it is done (FCM BindRequest). */
class IntentTask(val intent: Intent) {
    val completion = TaskSource()
}
