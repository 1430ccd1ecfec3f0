/*
 * Returns the task at once while work queued on the shared cached thread pool gets its source, so
 * callers must wait on the task for the answer.
 */
package app.processor

import app.dispatch2.DispatchRunnable
import firebaseapp.AppHandle
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import tasks.TaskResult
import tasks.TaskSource

/** A FlutterFire plugin without constants: it answers an empty map, built on the shared pool. */
class ProcessorHolder {
    fun getPluginConstantsForFirebaseApp(app: AppHandle): TaskResult {
        val source = TaskSource()
        FlutterFirebasePlugin.cachedThreadPool.execute(DispatchRunnable(14, this, source))
        return source.task
    }
}
