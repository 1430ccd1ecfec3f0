/*
 * Counts the intents still being processed and keeps the map that lets equal token requests share
 * one task.
 */
package messaging

import android.content.Intent
import events.IntentHelper
import tasks.TaskResult

/** FCM's intent service side: counts the intents still in processing and finishes each one. */
class IntentReceiver(var runningTasks: Int = 0) {
    /** Finishes one intent: its wakeful mark is cleared and the running count goes down. */
    fun handleIntent(intent: Intent?) {
        if (intent != null) IntentHelper.process(intent)
        // Decremented under this object's monitor, so concurrent completions do not lose a count;
        // it also runs for a null intent.
        synchronized(this) { runningTasks-- }
    }
}

/** Token requests in flight, by key, so that equal requests share one task (FCM RequestDeduplicator). */
class RequestRegistry {
    val pending: MutableMap<String, TaskResult> = HashMap()
}
