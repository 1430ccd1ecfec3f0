/*
 * Drives the Firebase-side wrappers under Robolectric by building each one from an integer kind
 * plus its targets, running it synchronously and then checking the outcome. Outcomes are read from
 * settled tasks made by Fx helpers, Robolectric shadows, ShadowLog entries or a local HTTP server.
 * The `complete` helper passes a fresh TaskSource into the runnable it builds, so every asserted
 * task is already settled when it is read. Each test sets up its own objects; the only shared
 * pieces are the Robolectric application and the log shadows.
 */
package test.firebase

import android.app.NotificationManager
import android.content.Intent
import android.support.v4.media.session.b_2
import app.analytics.*
import app.dispatch.DispatchAdapter
import app.dispatch2.*
import app.dispatch3.BackgroundTask
import app.media.MediaChannel
import app.plugin.bridge.NativeCallbackHandler
import app.prefs.PrefsQueue
import app.share.TokenStore
import app.tasks.IntentTask
import backend.*
import billing.ChannelError
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.messaging.FirebaseMessaging
import com.sun.net.httpserver.HttpServer
import delivery.ScheduleCallback
import errors.ErrorReporter
import events.IntentHelper.WAKEFUL
import firebaseapp.*
import firebasecore.*
import io.klleon.almigo.MainActivity
import java.io.IOException
import java.net.*
import java.util.zip.*
import messaging.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import registry.*
import response.BackendResponse
import scheduling.*
import storage.LockingStore
import tasks.TaskSource
import test.firebase.Fx.boom
import test.firebase.Fx.bundle
import test.firebase.Fx.complete
import test.firebase.Fx.done
import test.firebase.Fx.failed
import transport.*

@RunWith(RobolectricTestRunner::class)
class FirebaseTest {
    // A getter, so every read builds a new Intent with WAKEFUL set to true; a later read of false
    // therefore shows that the handler cleared it.
    private val wakeful get() = Intent().putExtra(WAKEFUL, true)

    // The first task gets an empty second option and fails with the shown message. The second task
    // succeeds and returns an AppResult that carries the installations channel's constant map. The
    // named app can then be looked up with projectId "p".
    @Test fun initializeApp() {
        val plugin = CorePlugin(Fx.app)
        // `complete` runs the task before returning it, so the exception can be read right away
        // with no waiting.
        assertEquals("ApplicationId must be set.", complete { BackgroundTask(plugin, CoreOptions("k", ""), "x", it) }.getException()?.message)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val opts = CoreOptions("k", "app", projectId = "p", extraValue = "auth")
        val r = AppResult("core", opts, true, mapOf("plugins.flutter.io/firebase_app_installations" to mapOf<Any, Any>()))
        assertEquals(r, complete { BackgroundTask(plugin, opts, "core", it) }.getResult())
        assertEquals("p", AppHandle.forName("core").options.projectId)
    }

    // Kind 8 succeeds twice on the same name, so a repeat on an app already handled still
    // succeeds. An unknown name fails with IllegalStateException, and kind 12 shuts the channel
    // down.
    @Test fun deleteShutdownTokens() {
        AppHandle.initialize(Fx.app, "gone", AppOptions("a", "k", null, null, null, null, null))
        assertTrue(complete { DispatchRunnable(8, "gone", it) }.isSuccessful())
        assertTrue(complete { DispatchRunnable(8, "gone", it) }.isSuccessful())
        assertTrue(complete { DispatchRunnable(8, "none", it) }.getException() is IllegalStateException)
        val ch = MediaChannel()
        assertTrue(complete { DispatchRunnable(12, ch, it) }.isSuccessful() && ch.isShutdown)
        // Builds four tasks in this order: (23,"f"), (24,"f"), (23,null), (24,null). The expected
        // list therefore reads two token results followed by two IOException names.
        val tokens = listOf("f", null).flatMap { t -> listOf(23 to FirebaseMessaging(t), 24 to TokenStore(t)) }
            .map { (op, owner) -> complete { DispatchRunnable(op, owner, it) } }
        assertEquals(listOf("f", "f", "IOException", "IOException"), tokens.map { it.getException()?.javaClass?.simpleName ?: it.getResult() })
    }

    // The callback for the first run gets IllegalArgumentException because no backend is
    // registered under "cct" yet. The backend is added at the end of each loop pass, so the second
    // run reports null.
    @Test fun scheduleEvent() {
        val s = EventScheduler(BackendRegistry(), LockingStore())
        val ctx = EventContext("cct")
        val errors = ArrayList<Any?>()
        repeat(2) {
            BackgroundTask(3, s, ctx, ScheduleCallback { errors += it }, EventPayload("t", "p")).run()
            s.registry.backends["cct"] = TransportBackend()
        }
        assertTrue(errors[0] is IllegalArgumentException && errors[1] == null)
        // The one stored event must have gained an "sdk-version" metadata entry, and the context
        // must be scheduled once with count 1.
        assertTrue("sdk-version" in s.store.events.single().second.metadata)
        assertEquals(listOf(ctx to 1), s.scheduled)
    }

    // Sets up a server on an ephemeral port whose handler un-gzips the request body into `body`.
    // The handler replies with the status code given by the path, so "/302" yields 302. Every
    // reply also carries a Location header and a gzip JSON body whose wait is the string "42".
    @Test fun sendRequest() {
        var body = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { x ->
            body = GZIPInputStream(x.requestBody).reader().readText()
            x.responseHeaders.apply { add("Location", "http://127.0.0.1/next"); add("Content-Encoding", "gzip") }
            x.sendResponseHeaders(x.requestURI.path.drop(1).toInt(), 0)
            GZIPOutputStream(x.responseBody).use { it.write("""{"a":[1],"nextRequestWaitMillis":"42"}""".toByteArray()) }
        }
        server.start()
        fun send(path: Int, record: Any?, at: Int = server.address.port) =
            NativeCallbackHandler(TransportBackend(), 0).sendRequest(HttpRequest(URL("http://127.0.0.1:$at/$path"), record, "key"))
        // The null map entry is dropped, the byte array becomes base64, and the list keeps its
        // values. For a 200 reply the wait of 42 is parsed from the string.
        assertEquals(BackendResponse(200, null, 42), send(200, mapOf("n" to null, "b" to byteArrayOf(1), "l" to listOf(1.5, true))))
        assertEquals("""{"b":"AQ==","l":[1.5,true]}""", body)
        // A 302 reply surfaces the Location header as redirectUrl.
        assertEquals("http://127.0.0.1/next", send(302, listOf(1)).redirectUrl.toString())
        // For 503 the body's wait of 42 is not used and the response holds 0.
        assertEquals(BackendResponse(503, null, 0), send(503, listOf(1)))
        // A bare Any() record gives code 400 even though the path asks for 200.
        assertEquals(400, send(200, Any()).code)
        server.stop(0)
        // The port comes from a ServerSocket that has just been closed after the server stopped,
        // so nothing listens there and the connection failure is reported as 500.
        assertEquals(500, send(200, listOf(1), ServerSocket(0).use { it.localPort }).code)
    }

    @Test fun jobFactoriesConfigs() {
        // The job params come from Fx.jobParams. Running kind 26 must finish the job without
        // asking for a reschedule.
        val job = Robolectric.buildService(JobInfoSchedulerService::class.java).get()
        DispatchRunnable(26, job, Fx.jobParams()).run()
        Shadow.extract<ShadowJobService>(job).run { assertTrue(getIsJobFinished() && !getIsRescheduleNeeded()) }
        val q = object : x4.q_2 {}
        // Kinds 20, 21 and 0 each yield a TransportRegistrar.Factory. The last letter of each
        // factory's name ('c', 'b', 'a') is paired with the container, which must be the same q.
        val built = listOf(20, 21, 0).map { (DispatchAdapter(it).e(q) as TransportRegistrar.Factory).run { name.last() to container } }
        assertEquals(listOf('c' to q, 'b' to q, 'a' to q), built)
        val e = X.c_2("bad", null)
        // Mapping the error must return o5.k.b and log the same throwable under
        // "FirebaseSessions".
        assertSame(o5.k.b, ArgumentMapper(4).invoke(e))
        assertSame(e, ShadowLog.getLogsForTag("FirebaseSessions").single().throwable)
    }

    @Test fun registerBundle() {
        // runCatching lets both outcomes be checked: the registration value through getOrNull and
        // the IOException through exceptionOrNull.
        fun reg(t: tasks.TaskResult) = runCatching { NativeCallbackHandler(Any(), 0).then(t) }
        // "registration_id" wins even when "error" is present in the same bundle.
        assertEquals("id", reg(done(bundle("registration_id" to "id", "error" to "x"))).getOrNull())
        assertEquals("u", reg(done(bundle("unregistered" to "u"))).getOrNull())
        val failures = listOf(bundle("error" to "RST"), bundle("error" to "BAD"), bundle(), null).map { done(it) } + failed(IOException("io"))
        // "RST" maps to INSTANCE_ID_RESET and other error strings pass through as they are. An
        // empty bundle and a null bundle both give SERVICE_NOT_AVAILABLE, and a failed task passes
        // its own message through.
        assertEquals(listOf("INSTANCE_ID_RESET", "BAD", "SERVICE_NOT_AVAILABLE", "SERVICE_NOT_AVAILABLE", "io"),
            failures.map { (reg(it).exceptionOrNull() as IOException).message })
    }

    @Test fun reporters() {
        val log = ArrayList<Any?>()
        val void = object : ResultReporter { override fun onSuccess() { log += "ok" }; override fun onError(e: Throwable?) { log += e } }
        val typed = object : SuccessReporter { override fun success(v: Any?) { log += v }; override fun onError(e: Throwable?) { log += e } }
        // For each task the void reporter runs first and then the typed one, giving the order
        // "ok", 1, boom, boom.
        listOf(done(1), failed(boom)).forEach { NativeCallbackHandler(void, 8).onComplete(it); NativeCallbackHandler(typed, 9).onComplete(it) }
        assertEquals(listOf("ok", 1, boom, boom), log)
        // Completing with the intent must clear its WAKEFUL flag. The default of true in the read
        // makes a missing extra fail the check.
        val intent = wakeful.also { NativeCallbackHandler(it, 0).onComplete(done(null)) }
        assertFalse(intent.getBooleanExtra(WAKEFUL, true))
    }

    @Test fun pluginAnswers() {
        val got = ArrayList<Result<Any?>>()
        val cb: CompletionCallback = { got += it }
        // Kinds 10 to 15 complete with "v" and kind 16 fails. Only kind 13 passes the value on;
        // the others answer Unit, and kind 16 wraps boom in a ChannelError.
        for (k in 10..16) CallbackAdapter(k, cb, ErrorReporter()).onComplete(if (k < 16) done("v") else failed(boom))
        assertEquals(listOf(Unit, Unit, Unit, "v", Unit, Unit), got.take(6).map { it.getOrNull() })
        assertEquals("boom", (got[6].exceptionOrNull() as ChannelError).message)
        // A success is recorded as [fid]. A failure becomes an error with the channel name, the
        // message and a details map coded "unknown". The never-settled third task has no
        // exception, so its message is null and the details use the default text.
        val a = Fx.Answers().also { r -> listOf(done("fid"), failed(boom), TaskSource().task).forEach { CallbackAdapter(17, null, r).onComplete(it) } }
        val c = "firebase_app_installations"
        assertEquals(listOf(listOf("fid"), listOf(c, "boom", mapOf("code" to "unknown", "message" to "boom")),
            listOf(c, null, mapOf("code" to "unknown", "message" to "An unknown error has occurred."))), a.calls)
        val service = IntentReceiver(1)
        // Completion must drop the running-task count from 1 to 0 and clear WAKEFUL on the intent.
        val intent = wakeful.also { CallbackAdapter(18, service, it).onComplete(done(null)) }
        assertTrue(service.runningTasks == 0 && !intent.getBooleanExtra(WAKEFUL, true))
        val registry = RequestRegistry()
        val task = done("tok").also { registry.pending["k"] = it }
        // `then` must hand back the same task and remove its key from the pending map.
        assertTrue(CallbackAdapter(0, registry, "k").then(task) === task && registry.pending.isEmpty())
    }

    @Test fun proxyDelegate() {
        val nm = Fx.app.getSystemService(NotificationManager::class.java)!!
        // Sets the delegate to `before`, runs the task and returns the delegate that results, so
        // each case starts from a known state.
        fun set(enable: Boolean, before: String?): String? {
            nm.notificationDelegate = before
            assertTrue(complete { NotificationTask(Fx.app, enable, it, 1) }.isSuccessful())
            return nm.notificationDelegate
        }
        // Enabling from null installs the gms delegate and records the initialized flag in
        // preferences.
        assertEquals("com.google.android.gms", set(true, null))
        assertTrue(b_2.i(Fx.app).getBoolean("proxy_notification_initialized", false))
        // Disabling leaves a foreign delegate in place and clears only the gms one.
        assertEquals(listOf("other", null), listOf("other", "com.google.android.gms").map { set(false, it) })
        // With a calling uid other than the app's own uid, enabling changes nothing. The uid is
        // reset afterwards.
        ShadowBinder.setCallingUid(Fx.app.applicationInfo.uid + 1)
        assertNull(set(true, null))
        ShadowBinder.reset()
    }

    @Test fun prefsQueueIntentTimeout() {
        val prefs = Fx.app.getSharedPreferences("queue", 0)
        // Kind 17 writes the entries joined with a trailing separator, for example a and b become
        // "a,b,". A new queue reads them back as the list.
        BackgroundTaskRunnable(PrefsQueue(prefs, "k", ",").apply { entries += listOf("a", "b") }, 17).run()
        assertEquals("a,b," to listOf("a", "b"), prefs.getString("k", null) to PrefsQueue(prefs, "k", ",").entries.toList())
        val task = IntentTask(Intent("act"))
        BackgroundTaskRunnable(task, 18).run()
        // Kind 18 completes the intent task and logs a message that contains the intent's action.
        assertTrue(task.completion.task.isSuccessful() && ShadowLog.getLogsForTag("FirebaseMessaging").last().msg.contains("act"))
    }
}
