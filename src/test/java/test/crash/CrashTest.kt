/*
 * Exercises crash-reporting metadata and task callbacks against the Crash fixture, whose writes
 * land on disk synchronously. Tests check which files appear under each session folder, delete a
 * file to show that a later step did not rewrite it, and call DispatchRunnable,
 * BackgroundTaskRunnable and NativeCallbackHandler modes directly. Task inputs come from completed
 * TaskSource tasks built by done and failed.
 */
package test.crash

import G4.O0_2
import app.crash.CrashHandler
import app.dispatch.DispatchAdapter
import app.dispatch2.BackgroundTaskRunnable
import app.dispatch2.DispatchRunnable
import app.dispatch3.EventMetadata
import app.event.RtspPair
import app.jobs.JobQueue
import app.jobs.JobQueueHolder
import app.plugin.bridge.NativeCallbackHandler
import app.plugin.bridge.NativeComponentProxy
import app.plugin.bridge.RolloutsSubscriber
import app.priority.Priority
import app.worker.ReportTransport
import app.worker.WorkerTask
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import config.ConfigComponent
import config.RemoteConfig
import config.RolloutsHandler
import fetch.ConfigFetcher
import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import report.CrashReport
import tasks.TaskResult
import tasks.TaskSource

@RunWith(RobolectricTestRunner::class)
class CrashTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Lazy, so newFolder runs inside a test after the rule has created the temporary folder;
     * calling it at construction, before the rule applies, would fail.
     */
    private val c by lazy { Crash(tmp.newFolder()) }

    private fun done(v: Any?) = TaskSource().apply { setResult(v) }.task
    private fun failed() = TaskSource().apply { setException(Exception("x")) }.task

    @Test
    fun dr3OpensSessionNotOnDemand() {
        // Mode 3 opens session s1 on the reporter but leaves the metadata on s0.
        DispatchRunnable(3, c.reporter, "s1").run()
        assertEquals("s1", c.reporter.currentSessionId)
        assertEquals("s0", c.metadata.sessionId)
    }

    @Test
    fun dr4WritesCountersAndRecordsOnlyWithSettings() {
        // The two counters, 3 and 1, are written as strings into internal-keys.
        val h = CrashHandler(c.reporter, RtspPair(AtomicInteger(3), AtomicInteger(1)))
        val err = FlutterError("boom")
        DispatchRunnable(4, h, err).run()
        val keys = c.read("s0", "internal-keys")!!
        assertEquals("3", keys.getString("com.crashlytics.on-demand.recorded-exceptions"))
        assertEquals("1", keys.getString("com.crashlytics.on-demand.dropped-exceptions"))
        // Without a settings provider, no fatal event is recorded and a log message is written
        // instead.
        assertTrue(c.reporter.fatalEvents.isEmpty())
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").any { it.msg == "settingsProvider not set" })
        c.reporter.settingsProvider = Any()
        // Once a provider is set, the error is recorded and the metadata moves to the reporter's
        // current session.
        DispatchRunnable(4, h, err).run()
        assertSame(err, c.reporter.fatalEvents.single().error)
        assertEquals(c.reporter.currentSessionId, c.metadata.sessionId)
    }

    @Test
    fun dr5TruncatesAndWritesChangedUserIdOnce() {
        val h = CrashHandler(c.reporter)
        // The leading space is trimmed and the value is cut to 1024 characters, so 1100 letters
        // are stored as 1024.
        DispatchRunnable(5, h, " " + "a".repeat(1100)).run()
        assertEquals("a".repeat(1024), c.read("s0", "user-data")!!.getString("userId"))
        // The pending mark is cleared once the value has been written.
        assertFalse(c.metadata.pendingValue.isMarked)
        c.file("s0", "user-data").delete()
        // 1030 letters are cut to the same 1024 characters, so the value is unchanged and the
        // deleted file is not written again.
        DispatchRunnable(5, h, "a".repeat(1030)).run()
        assertNull(c.read("s0", "user-data"))
    }

    @Test
    fun btr6WritesKeysOnlyWhenMarked() {
        c.metadata.customKeys.setKey("k", "v")
        // setKey writes the keys file right away.
        assertEquals("v", c.read("s0", "keys")!!.getString("k"))
        c.file("s0", "keys").delete()
        // Mode 6 writes only while keys are marked, and after the earlier write nothing is marked.
        BackgroundTaskRunnable(c.metadata.customKeys, 6).run()
        assertNull(c.read("s0", "keys"))
    }

    @Test
    fun dr7WritesRolloutsAndBt0CarriesMetadataToNewSession() {
        c.metadata.updateRolloutsState(listOf(mapOf("rolloutId" to "r1")))
        val id = { s: String -> c.read(s, "rollouts-state")!!.getJSONArray("rolloutsState").getJSONObject(0).getString("rolloutId") }
        assertEquals("r1", id("s0"))
        c.metadata.pendingValue.set("u1", false)
        // Switching sessions copies the user id and the rollouts into the new session folder, but
        // no keys file is written because no keys were set.
        c.metadata.setNewSession("s1")
        assertEquals("u1", c.read("s1", "user-data")!!.getString("userId"))
        assertEquals("r1", id("s1"))
        assertNull(c.read("s1", "keys"))
    }

    @Test
    fun dr15UploadsHighestAndAlwaysCountsDown() {
        DispatchAdapter(0).e(object : x4.q_2 {})
        val uploader = JobQueueHolder.getInstance().uploader as Uploader
        val worker = WorkerTask(ReportTransport(JobQueue("cct")))
        val latch = CountDownLatch(2)
        DispatchRunnable(15, worker, latch).run()
        // Mode 15 uploads the worker's queue with HIGHEST priority and the value 1.
        assertEquals(JobQueue("cct", Priority.HIGHEST) to 1, uploader.uploads.last())
        JobQueueHolder.initialize { _, _ -> throw IllegalStateException() }
        // After initialize installs a factory that throws, the run still counts the latch down;
        // with the latch starting at 2, both runs together bring it to 0.
        DispatchRunnable(15, worker, latch).run()
        assertEquals(0, latch.count)
    }

    @Test
    fun onAvailableMode0PublishesComponent() {
        val proxy = NativeComponentProxy()
        val component = NativeComponentProxy()
        // Mode 0 stores the component from the callback in proxy.component.
        NativeCallbackHandler(proxy, 0).onAvailable { component }
        assertSame(component, proxy.component.get())
    }

    @Test
    fun onAvailableRegistersSubscriberOnceAndDeliversState() {
        var runs = 0
        val state = listOf("r1")
        val handler = RolloutsHandler(ConfigFetcher(done(state)), Executor { runs++; it.run() })
        val got = ArrayList<Any?>()
        val sub = RolloutsSubscriber { got.add(it) }
        // Two calls with the same subscriber leave it in the set once, while each call delivers
        // the fetched state through the executor, so there are two executor runs and two
        // deliveries.
        repeat(2) { NativeCallbackHandler(sub, 1).onAvailable { ConfigComponent(RemoteConfig(handler)) } }
        assertEquals(setOf(sub), handler.subscribers)
        assertEquals(2, runs)
        assertEquals(listOf(state, state), got)
    }

    @Test
    fun thenModes6And3And7() {
        val next = TaskSource().task
        // Mode 6 returns the task that the Callable produces.
        assertSame(next, NativeCallbackHandler(Callable { next }, 6).then(done(null)))
        val latch = CountDownLatch(1)
        // Mode 3 counts the latch down and returns null even when the task failed.
        assertNull(NativeCallbackHandler(latch, 3).then(failed()))
        assertEquals(0, latch.count)
        var ran = false
        // Mode 7 runs the Runnable and returns a successful task even though the input task
        // failed.
        val t = NativeCallbackHandler(Runnable { ran = true }, 7).then(failed()) as TaskResult
        assertTrue(ran && t.isSuccessful())
    }

    @Test
    fun thenMode2DeletesReportOnlyAfterEnqueue() {
        val file = tmp.newFile()
        // For a failed task, mode 2 answers false and keeps the file; for a completed CrashReport,
        // it answers true and deletes the report file.
        assertEquals(false, NativeCallbackHandler(Any(), 2).then(failed()))
        assertTrue(file.exists())
        assertEquals(true, NativeCallbackHandler(Any(), 2).then(done(CrashReport("s0", file))))
        assertFalse(file.exists())
    }

    @Test
    fun da11TurnsReportIntoUtf8Json() {
        // Mode 11 serializes to UTF-8 JSON bytes, so the non-ASCII character survives the round
        // trip.
        val bytes = DispatchAdapter(11).apply(O0_2("19.0", "1:ü", 4)) as ByteArray
        assertEquals("1:ü", JSONObject(String(bytes, Charsets.UTF_8)).getString("gmpAppId"))
    }

    @Test
    fun eventMetadataComparesByValue() {
        // EventMetadata compares by value, and copy replaces only the named field.
        val m = EventMetadata("s0", 5L, mapOf("k" to "v"))
        assertEquals(m, EventMetadata("s0", 5L, mapOf("k" to "v")))
        assertEquals("s1", m.copy(sessionId = "s1").sessionId)
    }

    @Test
    fun keysOverLimitOrUnchangedAreNotWritten() {
        // Sixty-four keys are accepted; a sixty-fifth key is refused, and " v " trims to the
        // unchanged "v", so neither causes a write.
        repeat(64) { c.metadata.customKeys.setKey("k$it", "v") }
        c.file("s0", "keys").delete()
        c.metadata.customKeys.setKey("k64", "v")
        c.metadata.customKeys.setKey("k0", " v ")
        assertNull(c.read("s0", "keys"))
    }
}
