/*
 * Exercises the integer-mode dispatch classes: each constructor takes a mode number that picks one
 * behaviour, and the tests call them directly and compare what they return or record. Rec collects
 * whatever a method-channel result receives, and call wraps one invocation, checking that the
 * invoked function returns Unit before handing back the recorded list. The executor checks post
 * work to the main looper, where it runs only after the Robolectric shadow looper is idled. Other
 * tests cover handler-echo maps, reply shapes, coroutine-context fold steps, deferred actions and
 * thread naming.
 */
package test.airbridge

import A8.p_2
import a8.u_2
import android.app.Activity
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper.getMainLooper
import app.dispatch2.*
import app.executor.*
import co.ab180.airbridge.flutter.architecture.MethodStreamCallback
import co.ab180.airbridge.flutter.module.*
import com.google.android.gms.internal.measurement.c_2
import com.google.common.util.concurrent.MoreExecutors.newDirectExecutorService
import coroutine.ContextElementKey
import handler.MainHandler
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineName
import org.junit.Assert.*
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tasks.*
import threadcontext.ContextHolder
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.AbstractLongTimeSource
import kotlin.time.DurationUnit.SECONDS

/**
 * Records success values as they are and errors as a three-element list of code, message and
 * details, so one list can be compared against either kind of answer; notImplemented records
 * nothing, so that answer shows up as an empty list.
 */
class Rec : MethodChannel.Result {
    val calls = mutableListOf<Any?>()
    override fun success(result: Any?) { calls.add(result) }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { calls.add(listOf(errorCode, errorMessage, errorDetails)) }
    override fun notImplemented() {}
}

@RunWith(RobolectricTestRunner::class)
class AirbridgeTest {
    /**
     * Builds a fresh Rec, passes the arguments and the Rec as the two parameters of f, asserts
     * that f returned Unit, and returns the recorded calls; nothing waits afterwards, so only
     * answers given synchronously appear.
     */
    private fun call(f: Function2<Any?, Any?, Any?>, a: Map<String, Any?>?) = Rec().also { assertEquals(Unit, f(a, it)) }.calls
    /**
     * A reply that is not a String fails with ClassCastException, and a string not in UUID form
     * fails in UUID.fromString, so either failure fails the test.
     */
    private fun uuid(v: Any?) = UUID.fromString(v as String)

    @Test fun handlersEchoTheirCall() {
        val args = mapOf("id" to "u1")
        val hs = listOf(0 to "EventInteractor.a", 29 to "WebInterfaceInteractor.a", -1 to "WebInterfaceInteractor.a") +
            "jqoepgnkbcdlmiafh".mapIndexed { i, c -> i + 3 to "RegisterInteractor.$c" } + "dhcfieabg".mapIndexed { i, c -> i + 20 to "SwitchInteractor.$c" }
        // Every mode must answer exactly once with a map holding its handler name and the
        // unchanged argument map.
        for ((i, h) in hs) assertEquals(listOf(mapOf("handler" to h, "arguments" to args)), call(MethodCallDispatcher(i), args))
        // With null arguments, CoroutineContextOperator mode 0 echoes its own handler name and
        // keeps the arguments null.
        assertEquals(listOf(mapOf("handler" to "WebInterfaceInteractor.b", "arguments" to null)), call(CoroutineContextOperator(0), null))
    }

    @Test fun fetchReplies() {
        // The UUID replies from modes 1, 2 and then 1 again are three distinct values, so mode 1
        // produces a new UUID on each call.
        assertEquals(3, listOf(1, 2, 1).map { uuid(call(MethodCallDispatcher(it), null).single()) }.toSet().size)
        // For FetchCallback modes 1 and 3, the exception becomes an error with its simple class
        // name as code, its message as message and null details.
        for (k in listOf(1, 3)) assertEquals(listOf(listOf("IOException", "offline", null)),
            Rec().also { FetchCallback(MethodStreamCallback(it), k).invoke(IOException("offline")) }.calls)
    }

    @Test fun placementReplies() {
        val pi = PlacementInteractor()
        val no = listOf(listOf("IllegalArgumentException", "missing argument", null))
        // Placement modes 0 and 2 succeed with null when given a trackingLink and answer the
        // missing-argument error when given no arguments.
        for (k in listOf(0, 2)) {
            assertEquals(listOf(null), call(PlacementDispatcher(pi, k), mapOf("trackingLink" to "t")))
            assertEquals(no, call(PlacementDispatcher(pi, k), null))
        }
        // Mode 1 builds both URLs from the channel name, and the expected strings show the option
        // map appended as a query string.
        assertEquals(listOf(mapOf("shortURL" to "https://abr.ge/ch?a=1", "qrcodeURL" to "https://abr.ge/ch/qr?a=1")),
            call(PlacementDispatcher(pi, 1), mapOf("channel" to "ch", "option" to mapOf("a" to 1))))
        assertEquals(no, call(PlacementDispatcher(pi, 1), null))
    }

    @Test fun postedWorkAndMappers() {
        val ran = mutableListOf<Int>()
        // Both modes run the wrapped Runnable synchronously, so ran lists them in call order.
        BackgroundTaskRunnable(Runnable { ran += 0 }, 0).run()
        BackgroundTaskRunnable({ ran += 28 }, 28).run()
        assertEquals(listOf(0, 28), ran)
        val m = mapOf("c" to 1)
        val uri = Uri.parse("app://open?x=1")
        // Mode 0 passes a map through, modes 1 and 6 turn a Uri into its string form, and mode 5
        // gives null for the application object.
        assertEquals(listOf(m, "$uri", "$uri", null), listOf(ArgumentMapper(0)(m), ArgumentMapper(1)(uri), ArgumentMapper(6)(uri), ArgumentMapper(5)(RuntimeEnvironment.getApplication())))
        val r = Rec()
        // All three invocations return Unit; mode 6 on a MethodStreamCallback answers
        // success(null) once, which Rec records as a single null.
        assertEquals(listOf(Unit, Unit, Unit), listOf(DeferredInvoker(AttributionInteractor(), 0)(), DeferredInvoker(DeeplinkInteractor(), 1)(), DeferredInvoker(MethodStreamCallback(r), 6)()))
        assertEquals(listOf(null), r.calls)
    }

    @Test fun contextFoldSteps() {
        val a = CoroutineName("a")
        val k = object : ContextElementKey { override val key get() = CoroutineName }
        val h = ContextHolder()
        fun op(i: Int, acc: Any?, el: Any?) = CoroutineContextOperator(i).invoke(acc, el)
        for (i in listOf(2, 3, 9)) assertSame(a, op(i, EmptyCoroutineContext, a))
        assertEquals(listOf(true, 4, 2, 3, k, 5, k, k, null, h), listOf(op(1, true, a), op(4, 3, a), op(5, "x", k), op(5, 2, k), op(5, 0, k), op(5, 5, a), op(6, null, k), op(6, k, a), op(6, null, a), op(7, h, a)))
        assertEquals("CoroutineName(a), CoroutineName(a)", op(8, op(8, "", a), a))
    }

    @Test fun deferredActions() {
        var started = 0
        val p = p_2().apply { e = object : MediaPlayer() { override fun start() { started++ } } }
        // Of these three invocations only one reaches start: the third finds e set to null, and
        // the count of 1 shows that setting n changes the outcome between the first two.
        DeferredInvoker(p, 2)(); p.n = true; DeferredInvoker(p, 2)(); p.e = null; DeferredInvoker(p, 2)()
        assertEquals(1, started)
        val act = Robolectric.buildActivity(Activity::class.java).get()
        // Mode 3 starts an activity, and the shadow activity captures that intent with the flags,
        // the null package and the component class checked below.
        DeferredInvoker(act, 3)()
        val i = shadowOf(act).nextStartedActivity
        assertEquals(listOf(0x4000000, null, "io.klleon.almigo.MainActivity"), listOf(i.flags, i.`package`, i.component?.className))
        // Mode 4 returns the value that the time source's read gives.
        assertEquals(7L, DeferredInvoker(object : AbstractLongTimeSource(SECONDS) { override fun read() = 7L }, 4)())
        // Mode 5 ignores its null target and returns a new UUID string on each call.
        assertNotEquals(uuid(DeferredInvoker(null, 5)()), uuid(DeferredInvoker(null, 5)()))
        val d = u_2()
        // ArgumentMapper mode 2 passes a u_2 instance through but gives null for a String, and
        // mode 3 gives null even for the u_2 instance.
        assertEquals(listOf(d, null, null), listOf(ArgumentMapper(2)(d), ArgumentMapper(2)("x"), ArgumentMapper(3)(d)))
    }

    @Test fun executors() {
        val ran = mutableListOf<Int>()
        val l = getMainLooper()
        // Four variants post to the main looper: looper-only, no-argument, MainHandler with mode
        // 4, and mode 5 using the Handler set on c_2. Each task appends the current list size, so
        // the list records the order in which they ran.
        for (x in listOf(HandlerExecutor(l), HandlerExecutor(), HandlerExecutor(MainHandler(l), 4), HandlerExecutor(c_2(emptySet<Any>(), null).apply { c = Handler(l) }, 5))) x.execute { ran += ran.size }
        // Nothing runs until the shadow looper is idled, after which the tasks run in posting
        // order, giving 0 to 3.
        assertEquals(0, ran.size); shadowOf(l).idle(); assertEquals(listOf(0, 1, 2, 3), ran)
        val done = CountDownLatch(1)
        // With a TaskQueue present, the task runs away from the test thread, so the latch is
        // awaited with a timeout.
        HandlerExecutor(TaskHost(TaskQueueHolder(TaskQueue()))).execute { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // A TaskQueueHolder built without a queue makes execute throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { HandlerExecutor(TaskHost(TaskQueueHolder())).execute {} }
        // Mode 3 catches the task's exception and logs it under the executor tag instead of
        // letting it propagate to the caller.
        HandlerExecutor(newDirectExecutorService(), 3).execute { throw IllegalStateException("boom") }
        assertEquals("boom", ShadowLog.getLogsForTag("TRuntime.Executor").single().throwable.message)
        // PriorityRunnable's toString gives the wrapped runnable's string.
        assertEquals("task", PriorityRunnable(object : Runnable { override fun run() {}; override fun toString() = "task" }, 2).toString())
    }

    @Test fun threadFactories() {
        val n = NumberedThreadFactory()
        val f = NamedThreadFactory("pool")
        val ran = CountDownLatch(1)
        val t = f.newThread { ran.countDown() }
        // NumberedThreadFactory numbers its thread names from 0 upward, while NamedThreadFactory
        // gives every thread the same name.
        assertEquals(listOf("GAC_Executor[0]", "GAC_Executor[1]", "pool", "pool"), listOf(n.newThread {}.name, n.newThread {}.name, t.name, f.newThread {}.name))
        // Starting the created thread runs the runnable passed to newThread.
        t.start(); assertTrue(ran.await(5, TimeUnit.SECONDS))
    }
}
