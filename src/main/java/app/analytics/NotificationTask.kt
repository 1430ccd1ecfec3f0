/*
 * Runs one of two background jobs and settles the TaskSource it was given, with kind choosing the
 * job. Kind 0 applies the enabled flag through the plugin's analytics objects and completes the
 * task with null or with the thrown exception. Any other kind updates notification delegate
 * settings and always completes the task with null.
 */
package app.analytics

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Binder
import android.support.v4.media.session.b_2
import android.util.Log
import com.google.android.gms.internal.measurement.c0_2
import com.google.android.gms.internal.measurement.p0_2
import com.onesignal.common.l_2
import tasks.TaskSource

class NotificationTask(
    val payload: Any?,
    val extra: Boolean,
    val factory: TaskSource,
    val kind: Int
) : Runnable {

    override fun run() {
        when (this.kind) {
            0 -> {
                val plugin = this.payload as AnalyticsPlugin
                val enabled = this.extra
                val source = this.factory
                try {
                    val measurement: p0_2 = plugin.analytics.a
                    measurement.c(c0_2(measurement, enabled))
                    source.setResult(null)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }

            else -> {
                val context = this.payload as Context
                val source = this.factory
                try {
                    // The work runs only when the calling uid is the app's own. Any other caller
                    // only produces a log line.
                    if (Binder.getCallingUid() != context.applicationInfo.uid) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + context.packageName)
                    } else {
                        val editor: SharedPreferences.Editor = b_2.i(context).edit()
                        editor.putBoolean("proxy_notification_initialized", true)
                        editor.apply()
                        val notificationManager = context.getSystemService(NotificationManager::class.java)!!
                        if (this.extra) {
                            l_2.n(notificationManager)
                        } else if ("com.google.android.gms" == notificationManager.notificationDelegate) {
                            l_2.w(notificationManager)
                        }
                    }
                } finally {
                    // Completing in finally settles the task even when the work throws, and the
                    // exception still propagates out of run().
                    source.trySetResult(null)
                }
            }
        }
    }
}
