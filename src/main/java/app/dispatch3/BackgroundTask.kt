/*
 * Runs one of five unrelated background jobs picked by kind, reading its inputs from the loosely
 * typed target, first, second and third fields. Kind 0 writes a pending call's reference, values
 * and entries to a MetadataWriter under a session id. Kind 1 passes a name and value to the
 * analytics client, and kind 2 validates options and initializes a named app. Kind 3 hands a
 * decorated event to a transport backend's store, and any other kind releases an AudioTrack. Kinds
 * 1 to 3 report the outcome of their work, success or exception, through a TaskSource or
 * ScheduleCallback instead of throwing it.
 */
package app.dispatch3

import android.media.AudioTrack
import android.os.Handler
import android.os.Looper

import com.google.android.gms.internal.measurement.Y
import com.google.android.gms.internal.measurement.l2_2
import com.google.android.gms.internal.measurement.p0_2

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import java.util.logging.Logger

import actions.PersistTask
import adapters.BackendAdapter
import app.analytics.AnalyticsPlugin
import app.pending.PendingCall
import audio.AudioOutput
import delivery.ScheduleCallback
import events.ListenerCall
import firebaseapp.AppHandle
import firebaseapp.AppOptions
import firebasecore.AppResult
import firebasecore.CoreOptions
import firebasecore.CorePlugin
import media.AudioTrackConfig
import playback.PlaybackListener
import runners.TaskRunnable
import scheduling.EventScheduler
import storage.LockingStore
import tasks.TaskSource
import transport.EventContext
import transport.EventPayload
import validation.Validate

/**
 * Each kind casts the four fields to its own types, so a field of the wrong type throws
 * ClassCastException inside run.
 */
class BackgroundTask(val kind: Int, val target: Any?, val first: Any?, val second: Any?, val third: Any?): Runnable {

    /**
     * Fixes kind 2 and reorders the arguments: plugin goes to target, name to first, options to
     * second and source to third.
     */
    constructor(plugin: CorePlugin, options: CoreOptions, name: String, source: TaskSource) : this(2, plugin, name, options, source)

    override fun run() {
        when (kind) {
            0 -> {
                val state = target as PendingCall
                val reference = state.pendingValue.reference
                val sessionId = first as String
                val writer = state.dispatcher as MetadataWriter
                // The reference is written only when it is non-null. An empty map or list is
                // skipped, so the writer is never called with nothing to write.
                if (reference != null) {
                    writer.writeValue(sessionId, state.pendingValue.reference)
                }
                val values = second as Map<*, *>
                if (values.isNotEmpty()) {
                    writer.writeMap(sessionId, values, false)
                }
                val entries = third as List<*>
                if (entries.isNotEmpty()) {
                    writer.writeList(sessionId, entries)
                }
            }
            1 -> {
                val plugin = target as AnalyticsPlugin
                val name = first as String?
                val value = second as String?
                val source = third as TaskSource
                // Any exception from the client call fails source. On success source completes
                // with null, since the job has no value to return.
                try {
                    val client: p0_2 = plugin.analytics.a
                    client.c(Y(client, null, name, value, false))
                    source.setResult(null)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            2 -> {
                val options = second as CoreOptions
                val source = third as TaskSource
                val plugin = target as CorePlugin
                val appOptions: AppOptions
                val extraValue: String?
                try {
                    val apiKey = options.apiKey
                    // apiKey and appId must both be non-empty; otherwise source fails and run returns
                    // before anything is registered.
                    Validate.notEmpty(apiKey, "ApiKey must be set.")
                    val appId = options.appId
                    Validate.notEmpty(appId, "ApplicationId must be set.")
                    appOptions = AppOptions(
                        appId,
                        apiKey,
                        options.databaseUrl,
                        options.trackingId,
                        options.senderId,
                        options.storageBucket,
                        options.projectId
                    )
                    // Looper.prepare throws if the thread already has a Looper. The exception is
                    // swallowed so that a pooled thread that ran this job before does not fail the
                    // setup.
                    try {
                        Looper.prepare()
                    } catch (e: Exception) {
                    }
                    extraValue = options.extraValue
                } catch (e: Exception) {
                    source.setException(e)
                    return
                }
                val name = first as String
                try {
                    // extraValue is stored under the app name in CorePlugin.extraValues before the
                    // app is initialized.
                    if (extraValue != null) {
                        CorePlugin.extraValues.put(name, extraValue)
                    }
                    val app = AppHandle.initialize(plugin.appContext, name, appOptions)
                    val appSource = TaskSource()
                    // A second TaskRunnable for the new app runs on the same pool. The outcome of
                    // l2_2.a on its task, cast to AppResult, completes source, and anything thrown
                    // there fails source instead.
                    FlutterFirebasePlugin.cachedThreadPool.execute(TaskRunnable(plugin, app, appSource, 2))
                    source.setResult(l2_2.a(appSource.task) as AppResult)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            3 -> {
                val context = first as EventContext
                val backendName = context.backendName
                val callback = second as ScheduleCallback
                val payload = third as EventPayload
                val scheduler = target as EventScheduler
                val logger: Logger = EventScheduler.logger
                try {
                    // When the backend is unknown, a warning is logged, the callback gets an
                    // IllegalArgumentException and nothing is persisted.
                    val backend = scheduler.registry.find(backendName)
                    if (backend == null) {
                        val s = "Transport backend '$backendName' is not registered"
                        logger.warning(s)
                        callback.onScheduled(IllegalArgumentException(s))
                    } else {
                        val decorated = (backend as BackendAdapter).decorate(payload)
                        val store = scheduler.store
                        val action = PersistTask(scheduler, context, decorated, 3)
                        (store as LockingStore).runCritical(action)
                        callback.onScheduled(null)
                    }
                } catch (e: Exception) {
                    // Exceptions from the lookup, decorate or persist steps are logged and passed
                    // to the callback instead of escaping run.
                    logger.warning("Error scheduling event " + e.message)
                    callback.onScheduled(e)
                }
            }
            else -> {
                val track = target as AudioTrack
                val r = first as PlaybackListener?
                val h = second as Handler
                val config = third as AudioTrackConfig
                // The finally block runs even if flush or release throws, so the listener is still
                // notified and the pending count still drops.
                try {
                    track.flush()
                    track.release()
                } finally {
                    // The listener call is posted only while the handler's looper thread is alive.
                    if (r != null && h.getLooper().getThread().isAlive()) {
                        h.post(ListenerCall(10, r, config))
                    }
                    synchronized(AudioOutput.releaseLock) {
                        // The counter is decremented under releaseLock. When the last pending
                        // release brings it to zero, the shared executor is shut down and cleared.
                        if (--AudioOutput.pendingReleases == 0) {
                            AudioOutput.releaseExecutor.shutdown()
                            AudioOutput.releaseExecutor = null
                        }
                    }
                }
            }
        }
    }
}
