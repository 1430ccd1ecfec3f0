/*
 * Runs one of two plugin jobs on a pool thread and reports the outcome through a TaskSource. An
 * exception in either job becomes the task's failure instead of escaping the thread. The waiting
 * side reads the result from source.task.
 */
package runners

import app.analytics.AnalyticsPlugin
import com.google.android.gms.internal.measurement.l2_2
import firebaseapp.AppHandle
import firebasecore.AppResult
import firebasecore.CoreOptions
import firebasecore.CorePlugin
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import tasks.TaskSource

/**
 * Completes [source] on a pool thread. Kind 1 sets the analytics user id (owner: AnalyticsPlugin,
 * value: the id); kind 2 describes an app (owner: CorePlugin, value: AppHandle) with its options
 * and the constants of every registered plugin.
 */
class TaskRunnable(val owner: Any?, val value: Any?, val source: TaskSource, val kind: Int) : Runnable {
    override fun run() {
        try {
            // Any kind other than 1 takes the app-description path.
            if (kind == 1) {
                (owner as AnalyticsPlugin).analytics.setUserId(value as String?)
                source.setResult(null)
                return
            }
            owner as CorePlugin
            val app = value as AppHandle
            val o = app.options
            val options = CoreOptions(
                o.apiKey, o.appId, o.senderId, o.projectId, o.databaseUrl, o.storageBucket, o.trackingId,
                CorePlugin.extraValues[app.name]
            )
            val constants = l2_2.a(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app)) as Map<*, *>
            // The data collection default is read from the app's manifest through AppHandle, on
            // this pool thread.
            source.setResult(AppResult(app.name, options, app.isDataCollectionDefaultEnabled, constants))
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
