/*
 * Runs one small job on target, chosen by taskId: the values 0 to 28 each pick their own branch,
 * and any other value falls through to the final font-manager prefetch. Each branch casts target
 * to the type it expects, so a mismatched pair throws ClassCastException. Most branches act inline
 * in run(); three longer jobs are in private helpers that read the same target. Several branches
 * take a lock owned by the target and read-and-clear a flag under it, so a repeated run with
 * nothing new pending does nothing.
 */
package app.dispatch2

import android.app.Activity
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.os.HandlerThread
import android.os.Trace
import android.provider.FontsContract
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.activity.ActivityRestarter
import app.activity.RecreateWatcher
import app.analytics.AnalyticsCollector
import app.analytics.ListenerEvent
import app.callbacks.PendingCallback
import app.codec.CodecCallback
import app.deferred.DeferredAction
import app.dispatch3.CacheEntry
import app.dispatch3.CacheHolder
import app.dispatch3.MetadataWriter
import app.emoji.FontRequestConfig
import app.flutterinit.LoaderTask
import app.flutterloader.EngineLoader
import app.host.ActivityTask
import app.host.DrawnReporter
import app.jobs.ScheduledJob
import app.metadata.MetadataReader
import app.pending.PendingCall
import app.pipeline.TaskQueue
import app.pipelinetasks.QueuedTask
import app.player.PlaybackMonitor
import app.player.PlaybackState
import app.prefs.PrefsQueue
import app.queueing.QueueOwner
import app.session.SessionTask
import app.status.StatusUpdater
import app.tasks.IntentTask
import app.tasks.ShareAction
import app.text.TextUtil
import app.toast.ToastHolder
import app.trace.TraceState
import app.tracking.PendingTracker
import app.typeface.TypefaceBuilder
import co.ab180.airbridge.flutter.architecture.MainThreadUtil
import co.ab180.airbridge.flutter.module.PlacementInteractor
import com.google.android.gms.internal.measurement.M1_2
import com.google.android.gms.internal.measurement.c_2
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.PlatformViewsController
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/**
 * Runs one of several small tasks on [target]; [taskId] selects which one.
 */
class BackgroundTaskRunnable(val target: Any?, val taskId: Int) : Runnable {

    /**
     * The when has no shared setup or teardown, so each branch leaves the target's state exactly
     * as its own code does.
     */
    override fun run() {
        when (taskId) {
            0 -> PlacementInteractor.l(target as Runnable)
            1 -> {
                val activity = target as Activity
                // A finishing activity is left alone; nothing is recreated for it.
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    // From P upward the plain recreate() is used; the reflective path below is
                    // only for older levels.
                    if (sdk >= Build.VERSION_CODES.P) {
                        ActivityRestarter.activityThreadClass
                        activity.recreate()
                    } else {
                        // On O and O_MR1 the reflective relaunch method is required. On other
                        // levels below P, at least one of the two stop methods found by
                        // ActivityRestarter is enough, and the test on the next line checks both.
                        val needsRelaunchCall = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1
                        val relaunchMethod = ActivityRestarter.relaunchActivityMethod
                        if ((!needsRelaunchCall || relaunchMethod != null) &&
                            (ActivityRestarter.stopActivityAltMethod != null || ActivityRestarter.stopActivityMethod != null)
                        ) {
                            try {
                                // A null token or activity thread skips the reflective path and
                                // ends at the plain recreate below.
                                val token = ActivityRestarter.tokenField.get(activity)
                                if (token != null) {
                                    val activityThread = ActivityRestarter.mainThreadField.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        // The watcher is registered before anything is posted or
                                        // relaunched, so it is in place for the activity's
                                        // following lifecycle callbacks.
                                        val callbacks = RecreateWatcher(activity)
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = ActivityRestarter.mainHandler
                                        handler.post(a4.b_2(1, callbacks, token))
                                        try {
                                            if (sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1) {
                                                // relaunchMethod is non-null here, because the guard
                                                // above rejects O and O_MR1 when it is null.
                                                relaunchMethod!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            // Sitting in finally, this second post happens even
                                            // when the relaunch throws. That exception then
                                            // reaches the outer catch, and the activity is
                                            // recreated plainly.
                                            handler.post(a4.b_2(2, application, callbacks))
                                        }
                                        // Returning here avoids a second recreate at the end of
                                        // the branch.
                                        return
                                    }
                                }
                            } catch (e: Throwable) {
                                // Falls back to a plain recreate below.
                            }
                        }
                        // Reached when reflection members are missing, when the token or thread is
                        // null, or after any throwable. Example: relaunch throws on O, the finally
                        // posts, the catch swallows the error, and recreate() runs once.
                        activity.recreate()
                    }
                }
            }
            2 -> (target as DeferredAction).perform()
            3 -> {
                target as PendingCallback
            }
            4 -> {
                val callback = target as CodecCallback
                // The count changes only under the callback's lock and is ignored once shut down.
                // Traced: 3 becomes 2 and nothing else happens; 1 becomes 0 and flushNow() runs; 0
                // becomes -1 and an IllegalStateException is stored as the pending error.
                synchronized(callback.lock) {
                    if (!callback.isShutdown) {
                        val remaining = callback.pendingFlushes - 1L
                        callback.pendingFlushes = remaining
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                val error = IllegalStateException()
                                synchronized(callback.lock) {
                                    callback.pendingError = error
                                }
                            } else {
                                callback.flushNow()
                            }
                        }
                    }
                }
            }
            5 -> {
                val call = target as PendingCall
                var value: String? = null
                var changed = false
                // The mark is read and cleared while the reference's monitor is held, so two runs
                // cannot both claim one marked value.
                synchronized(call.pendingValue as AtomicMarkableReference<*>) {
                    val reference = call.pendingValue as AtomicMarkableReference<Any?>
                    if (reference.isMarked) {
                        value = reference.reference as String?
                        reference.set(value, false)
                        changed = true
                    }
                }
                // The write happens outside the lock and only when a marked value was taken; an
                // unmarked reference writes nothing.
                if (changed) {
                    (call.dispatcher as MetadataWriter).writeValue(call.sessionId as String?, value)
                }
            }
            6 -> deliverMapResult()
            7 -> (target as HandlerThread).quit()
            8 -> (target as ScheduledJob).execute()
            9 -> (target as PendingTracker).pendingCount--
            10 -> {
                // With no toast stored, this task does nothing.
                val toast = (target as ToastHolder).toast
                if (toast != null) {
                    toast.show()
                }
            }
            11 -> (target as StatusUpdater).update(false)
            12 -> SessionTask.process(target as SessionTask)
            13 -> {
                val owner = target as ProcessLifecycleOwner
                val resumed = owner.resumedCounter
                val registry = owner.registry
                // Pause comes first and sets pauseSent, so the stop test below can pass in the
                // same run. Example: resumed 0 and started 0 dispatch ON_PAUSE, then ON_STOP;
                // resumed 1 and started 0 dispatch ON_STOP only if a pause was sent earlier.
                if (resumed == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            14 -> completeEmojiLoad()
            15 -> com.onesignal.core.internal.application.impl.a_2.b(target as com.onesignal.common.threading.c_2)
            16 -> com.onesignal.core.internal.purchases.impl.a_2.a(target as com.onesignal.core.internal.purchases.impl.a_2)
            17 -> {
                val queue = target as PrefsQueue
                // The deque's monitor is held while iterating and committing. The separator
                // follows every entry, including the last, so entries "a" and "b" with "," give
                // "a,b,". commit() writes synchronously on this thread.
                synchronized(queue.entries as ArrayDeque<*>) {
                    val editor = (queue.prefs as SharedPreferences).edit()
                    val key = queue.key as String?
                    val builder = StringBuilder()
                    for (entry in queue.entries as ArrayDeque<*>) {
                        builder.append(entry as String?)
                        builder.append(queue.separator as String?)
                    }
                    editor.putString(key, builder.toString()).commit()
                }
            }
            18 -> {
                val task = target as IntentTask
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + task.intent.action + " finishing."
                )
                // The intent's work is marked finished after the warning; trySetResult does not
                // overwrite a task that is already complete.
                task.completion.trySetResult(null)
            }
            19 -> {
                val reporter = target as DrawnReporter
                val runnable = reporter.pendingRunnable
                // The field is cleared only after the runnable returns normally, so if run()
                // throws, the runnable stays stored.
                if (runnable != null) {
                    runnable.run()
                    reporter.pendingRunnable = null
                }
            }
            20 -> ActivityTask.handle(target as ActivityTask)
            21 -> {
                val owner = target as QueueOwner
                // The action is handed to the owner's executor rather than run on this thread.
                val action = ShareAction(owner, 5)
                (owner.executor as Executor).execute(action)
            }
            22 -> PlatformViewsController.c(target as PlatformViewsController)
            23 -> CoroutineWorker.a(target as CoroutineWorker)
            24 -> while (true) {
                val queue = target as TaskQueue
                val pending = queue.pendingTasks
                // The loop stops when the queue is empty or a task is active, and checks again
                // after each one. A head task is removed only after its action returns. Example:
                // with three tasks where the second sets activeTask, two run and the third stays
                // queued.
                if (pending.isEmpty() || queue.activeTask != null) {
                    return
                }
                (pending[0] as QueuedTask).action.run()
                pending.removeAt(0)
            }
            25 -> {
                val collector = target as AnalyticsCollector
                // The event is sent before the listener set is released.
                collector.sendEvent(collector.currentEventTime(), 1028, ListenerEvent(12))
                collector.listeners.release()
            }
            26 -> runConstraintDelegate()
            27 -> {
                val monitor = target as PlaybackMonitor
                // 300000 ms is five minutes. At or past it the current state is flagged stale and
                // the idle time restarts at zero; below it, nothing changes.
                if (monitor.idleTimeMs >= 300000L) {
                    (monitor.state.current as PlaybackState).stale = true
                    monitor.idleTimeMs = 0L
                }
            }
            28 -> MainThreadUtil.a(target as Function0<*>)
            else -> (((target as LoaderTask).loader as EngineLoader).flutterJni as FlutterJNI).prefetchDefaultFontManager()
        }
    }

    /**
     * Does nothing when the future already holds a u2.a_2. Otherwise it creates the delegate
     * worker named in the input data, looks up this worker's spec, and checks constraints through
     * the tracker. From there it starts the delegate or sets Failure or Retry on the future.
     */
    private fun runConstraintDelegate() {
        val worker = target as ConstraintTrackingWorker
        if (worker.future.value !is u2.a_2) {
            val className = worker.inputData.getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
            val logger = Logger.get()
            // A missing or empty class name sets Failure, just as a factory that returns null
            // does.
            if (className != null && className.length != 0) {
                val delegate = worker.workerFactory.a(worker.applicationContext, className, worker.a)
                worker.delegate = delegate
                if (delegate == null) {
                    logger.a(w2.a_2.a, "No worker to delegate to.")
                    worker.future.set(ListenableWorker.Result.Failure())
                } else {
                    val workManager = WorkManagerImpl.getInstance(worker.applicationContext)
                    val workSpecDao = workManager.c.t()
                    val workSpec = workSpecDao.getWorkSpec(worker.id.toString())
                    // With no stored spec for this worker's id, constraints can't be checked, so
                    // the result is Failure.
                    if (workSpec == null) {
                        val future = worker.future
                        future.set(ListenableWorker.Result.Failure())
                    } else {
                        val trackers = workManager.trackers
                        val tracker = c_2(trackers, worker)
                        tracker.F(listOf(workSpec))
                        // Only when the tracker reports this id as satisfied is the delegate
                        // started; otherwise Retry is set without starting it.
                        if (tracker.j(worker.id.toString())) {
                            logger.a(w2.a_2.a, "Constraints met for delegate " + className)
                            try {
                                val startFuture = worker.delegate!!.startWork()
                                // The listener runs on the worker's background executor once the
                                // delegate's future finishes.
                                startFuture.addListener(k2.p_2(8, worker, startFuture), worker.backgroundExecutor)
                            } catch (e: Throwable) {
                                val tag = w2.a_2.a
                                val message = TextUtil.concat("Delegated worker ", className, " threw exception in startWork.")
                                // The exception is logged only when the logger's level is DEBUG or
                                // lower.
                                if (logger.a <= Log.DEBUG) {
                                    Log.d(tag, message, e)
                                }
                                // worker.c, read under worker.b, decides the result after
                                // startWork throws: true gives Retry, false gives Failure.
                                synchronized(worker.b) {
                                    if (worker.c) {
                                        logger.a(tag, "Constraints were unmet, Retrying.")
                                        worker.future.set(ListenableWorker.Result.Retry())
                                    } else {
                                        worker.future.set(ListenableWorker.Result.Failure())
                                    }
                                }
                            }
                        } else {
                            logger.a(w2.a_2.a, "Constraints not met for delegate " + className + ". Requesting retry.")
                            worker.future.set(ListenableWorker.Result.Retry())
                        }
                    }
                }
            } else {
                logger.b(w2.a_2.a, "No worker to delegate to.")
                worker.future.set(ListenableWorker.Result.Failure())
            }
        }
    }

    /**
     * Fetches the requested font, builds a typeface and a metadata repo from its file, and hands
     * the repo to the config's callback. Any failure goes to onFailed, and cleanUp runs on both
     * paths. When the callback is already null at the start, it returns before fetching and
     * cleanUp is not called.
     */
    private fun completeEmojiLoad() {
        val config = target as FontRequestConfig
        synchronized(config.lock) {
            if (config.callback == null) {
                return
            }
        }
        try {
            val font = config.fetchFont()
            val resultCode = font.resultCode
            if (resultCode == FontsContract.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                synchronized(config.lock) {}
            }
            // Every code but OK, including FONT_UNAVAILABLE, becomes a RuntimeException that
            // carries the code and is delivered through onFailed.
            if (resultCode != FontsContract.Columns.RESULT_CODE_OK) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }
            val metadata = try {
                TraceState.version
                // Two nested trace sections are opened. Each catch ends its own section and
                // rethrows, so the ends match the begins. Example: if MetadataReader.read throws,
                // the sections end in the inner catch and then the outer one, two ends for two
                // begins.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context = config.context
                val fonts = arrayOf(font)
                val typeface = TypefaceBuilder.impl.createTypeface(context, fonts, Typeface.NORMAL)
                val buffer = M1_2.r(config.context, font.uri)
                // A typeface or font buffer that can't be opened is reported as a failure rather
                // than passed on as null.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                val repo = try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    s2.m_2(typeface, MetadataReader.read(buffer))
                } catch (e: Throwable) {
                    TraceState.version
                    Trace.endSection()
                    throw e
                }
                Trace.endSection()
                repo
            } catch (e: Throwable) {
                TraceState.version
                Trace.endSection()
                throw e
            }
            Trace.endSection()
            // The callback is read again under the lock; if it is null by then, nothing is
            // delivered, but cleanUp still runs.
            synchronized(config.lock) {
                val callback = config.callback
                if (callback != null) {
                    callback.onLoaded(metadata)
                }
            }
            config.cleanUp()
        } catch (e: Throwable) {
            synchronized(config.lock) {
                val callback = config.callback
                if (callback != null) {
                    callback.onFailed(e)
                }
            }
            config.cleanUp()
        }
    }

    /**
     * Takes a snapshot of the marked cache entry and writes it through the owner's dispatcher.
     * When the entry is not marked, nothing is written.
     */
    private fun deliverMapResult() {
        val holder = target as CacheHolder
        val pending = holder.pendingTask as AtomicReference<Any?>
        var map: Map<Any?, Any?>? = null
        // The pending task reference is cleared before the snapshot is taken.
        pending.set(null)
        synchronized(holder) {
            val entryRef = holder.entryRef as AtomicMarkableReference<Any?>
            if (entryRef.isMarked) {
                val entry = entryRef.reference as CacheEntry
                synchronized(entry) {
                    // Copying into a new HashMap under the entry's lock makes later edits to
                    // contents invisible in the snapshot sent below.
                    map = Collections.unmodifiableMap<Any?, Any?>(HashMap(entry.contents))
                }
                val reference = holder.entryRef as AtomicMarkableReference<Any?>
                // The same entry is kept but the mark is cleared, so a run without a fresh mark
                // writes nothing.
                reference.set(reference.reference as CacheEntry?, false)
            }
        }
        val snapshot = map
        // The write happens after every lock is released, and only when a snapshot was taken.
        if (snapshot != null) {
            val owner = holder.owner as PendingCall
            (owner.dispatcher as MetadataWriter).writeMap(owner.sessionId as String?, snapshot, holder.isInternal)
        }
    }
}
