/*
 * Runs many small wrappers through BackgroundTaskRunnable and DispatchRunnable with integer kinds,
 * using Robolectric, WorkManager and AppCompat objects. The shared helpers at the top keep a run
 * counter, short forms of the runnables, and a key tracker whose re-sent events are gathered in
 * `redone`. ConstraintTrackingWorker cases depend on the WorkSpec that `work` registers and on the
 * Delegate it names.
 */
package test.runtime

import android.content.*
import android.graphics.Typeface
import android.net.Uri
import android.view.*
import android.widget.*
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.ActionMenuView.*
import androidx.fragment.app.*
import androidx.lifecycle.Lifecycle.Event.*
import androidx.work.*
import androidx.work.ListenableWorker.Result.*
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.backnav.*
import app.dispatch.*
import app.dispatch2.*
import app.dispatch3.*
import app.emoji.*
import app.host.*
import app.pipelinetasks.QueuedTask
import app.plugin.bridge.*
import appbar.*
import com.google.common.util.concurrent.Futures
import input.*
import menu.MenuModel
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

// Shared setup (key events sent back land in `redone`).
var runs = 0
/**
 * Only heldWorkRuns uses this counter, and it expects exactly five runs.
 */
val count = Runnable { runs++ }
val ctx: Context get() = RuntimeEnvironment.getApplication()
fun btr(t: Any?, id: Int) = BackgroundTaskRunnable(t, id).run()
fun dr(op: Int, r: Any?, p: Any?) = DispatchRunnable(op, r, p).run()
val redone = ArrayList<KeyEvent>()
/**
 * The tracker re-sends its event to a view whose key listener collects events in `redone` after
 * enough unhandled replies.
 */
fun tracker(n: Int) = keys.KeyEventTracker(KeyEvent(0, 29), n, KeyDispatcher(View(ctx).apply { setOnKeyListener { _, _, e -> redone.add(e) } }))

class Delegate(c: Context, p: WorkerParameters) : ListenableWorker(c, p) {
    // Throws when a "throw" input is present; otherwise it finishes at once with Success.
    override fun startWork() = inputData.getString("throw")?.let { throw IllegalStateException() } ?: Futures.immediateFuture(Success())
}

@RunWith(RobolectricTestRunner::class)
class RuntimeTest {
    @Test fun heldWorkRuns() {
        val r = DrawnReporter(count)
        btr(app.deferred.DeferredAction(count), 2); btr(app.jobs.ScheduledJob(count), 8); btr(app.session.SessionTask(count), 12)
        btr(ActivityTask(count), 20); btr(r, 19); btr(app.callbacks.PendingCallback(), 3)
        // Five of the wrappers run `count`, and kind 19 clears the pending runnable.
        assertEquals(listOf(5, null), listOf(runs, r.pendingRunnable))
        val t = app.tracking.PendingTracker(2); btr(t, 9); val s = app.status.StatusUpdater(true); btr(s, 11)
        val h = android.os.HandlerThread("h").apply { start() }; btr(h, 7); h.join(5000)
        val toast = Toast.makeText(ctx, "t", 0); btr(app.toast.ToastHolder(toast), 10)
        // The tracker goes from 2 to 1, the status turns false, the handler thread ends and the
        // toast is shown.
        assertTrue(t.pendingCount == 1 && !s.status && !h.isAlive && ShadowToast.getLatestToast() === toast)
    }

    @Test fun recreatesUnlessFinishing() {
        // Kind 1 recreates an activity that is not finishing, so the controller gives a new
        // instance. A finishing activity stays as it is.
        val c = Robolectric.buildActivity(android.app.Activity::class.java).setup(); val a = c.get(); btr(a, 1); ShadowLooper.idleMainLooper()
        val b = c.get(); b.finish(); btr(b, 1); ShadowLooper.idleMainLooper(); assertTrue(a !== b && b === c.get())
    }

    @Test fun processLifecycle() {
        val o = androidx.lifecycle.ProcessLifecycleOwner().apply { resumedCounter = 1; pauseSent = false }; btr(o, 13)
        // With resumedCounter 1 nothing is sent. At 0, ON_PAUSE and ON_STOP are sent.
        o.resumedCounter = 0; btr(o, 13); assertEquals(listOf(ON_PAUSE, ON_STOP), o.registry.events)
    }

    @Test fun emojiLoad() {
        val uri = Uri.fromFile(java.io.File.createTempFile("emo", null)); var got: Any? = null
        val cb = object : LoaderCallback { override fun onLoaded(repo: s2.m_2) { got = repo }; override fun onFailed(e: Throwable) { got = e } }
        // Font index 0 loads a repository and index 1 fails. In both cases the callback is cleared
        // so it cannot be called again.
        val ok = FontRequestConfig(ctx, FontInfo(uri, 0), cb); btr(ok, 14); assertTrue(got is s2.m_2 && ok.callback == null)
        val bad = FontRequestConfig(ctx, FontInfo(uri, 1), cb); btr(bad, 14); assertTrue(got is RuntimeException && bad.callback == null)
    }

    @Test fun outsideLambdas() {
        val w = com.onesignal.common.threading.c_2(); btr(w, 15); val p = com.onesignal.core.internal.purchases.impl.a_2(); btr(p, 16)
        val v = io.flutter.plugin.platform.PlatformViewsController(); btr(v, 22)
        var sent: Runnable? = null; btr(app.queueing.QueueOwner(java.util.concurrent.Executor { sent = it }), 21)
        val jni = io.flutter.embedding.engine.FlutterJNI(); btr(app.flutterinit.LoaderTask(app.flutterloader.EngineLoader(jni)), 29)
        assertTrue(w.woken && p.queries == 1 && v.calls == 1 && sent is app.tasks.ShareAction && jni.fontManagerPrefetched)
        // The first run starts the job. After the future is cancelled, the second run cancels the
        // job.
        val cw = CoroutineWorker(); btr(cw, 23); assertTrue(cw.job.isActive); cw.future.cancel(false); btr(cw, 23); assertTrue(cw.job.isCancelled)
    }

    @Test fun queueDrainsInOrder() {
        val q = app.pipeline.TaskQueue(); val order = ArrayList<Int>()
        q.pendingTasks.addAll(listOf(QueuedTask { order += 1 }, QueuedTask { order += 2; q.activeTask = this }, QueuedTask { order += 3 }))
        // The second task makes itself active, which stops the drain, so the third task stays
        // queued.
        btr(q, 24); assertEquals(listOf(1, 2, 1), order + q.pendingTasks.size)
    }

    private fun work(cls: String, needs: Set<String>? = setOf(), unmet: Boolean = false, throws: String? = null): Any? {
        val id = java.util.UUID.randomUUID()
        val data = Data(mapOf(ConstraintTrackingWorker::class.java.name + ".ARGUMENT_CLASS_NAME" to cls, "throw" to throws))
        // The executor runs work inline; `c` marks the constraints as unmet.
        val w = ConstraintTrackingWorker(ctx, WorkerParameters(id, data) { it.run() }).apply { c = unmet }
        // With `needs` null no WorkSpec is registered.
        if (needs != null) androidx.work.impl.WorkManagerImpl.getInstance(ctx).c.t().specs["$id"] = androidx.work.impl.model.WorkSpec("$id", needs)
        return w.startWork().value
    }

    @Test fun constraintTracking() {
        val d = Delegate::class.java.name
        // An empty class, an unknown class or a missing spec fails. An unmet constraint retries,
        // whether it comes from the spec or from the flag. A met spec runs the Delegate, which
        // succeeds unless it throws, in which case the work fails.
        assertEquals(listOf(Failure(), Failure(), Failure(), Retry(), Success(), Retry(), Failure()), listOf(work(""), work("no.X"),
            work(d, null), work(d, setOf("net")), work(d), work(d, unmet = true, throws = "y"), work(d, throws = "y")))
    }

    @Test fun dispatchRunnableOps() {
        val f = app.font.FontLoader(); dr(6, f, Typeface.DEFAULT); assertSame(Typeface.DEFAULT, f.typeface)
        var got: Any? = null
        val sink = io.flutter.plugin.common.EventChannel.EventSink { got = it }
        dr(13, sink, arrayListOf(1)); assertEquals(listOf(1), got)
        val v = View(ctx); dr(21, m_2(), j0_2(v, View.GONE)); assertEquals(View.GONE, v.visibility)
        val b = app.channel.ServiceBridge(); val i = Intent(); dr(22, b, i); assertEquals(listOf(i), b.handled)
        val host = Robolectric.buildActivity(ActivityHost::class.java).setup().get(); val back = BackDispatcher()
        dr(25, host, back); assertSame(host.onBackInvokedDispatcher, back.invoker)
        // Kind 27 logs the violation under FragmentStrictMode and rethrows it.
        val x = app.strictmode.FragmentViolation("x"); assertSame(x, assertThrows(RuntimeException::class.java) { dr(27, "Frag", x) })
        assertTrue(ShadowLog.getLogsForTag("FragmentStrictMode").any { it.throwable === x })
        val g = java.util.concurrent.Semaphore(0); assertThrows(IllegalStateException::class.java) { dr(28, g, Runnable { throw IllegalStateException() }) }
        val d = EventDispatcher(); d.listeners += { _, r -> got = r }; dr(99, d, app.event.ErrorEvent())
        // The semaphore gets a permit back even though the runnable threw.
        assertEquals(listOf(1, false), listOf(g.availablePermits(), got))
    }

    @Test fun signInHubFinishes() {
        val act = Robolectric.buildActivity(com.google.android.gms.auth.api.signin.internal.SignInHubActivity::class.java).setup().get().apply { d = 7 }
        val holder = loaders.LoaderHolder(act); val a = CallbackAdapter(owners.LoaderSource(), holder); a.g(null)
        // Kind g finishes the activity with result code 7, and the holder's string matches the
        // adapter's.
        assertTrue(act.isFinishing && Shadows.shadowOf(act).resultCode == 7 && "$holder" == "$a")
    }

    @Test fun menuOpenAndClose() {
        val calls = ArrayList<Int>(); val m = MenuModel(); lateinit var a: CallbackAdapter
        val cb = object : WindowCallback {
            override fun onMenuOpened(id: Int, menu: MenuModel) { calls += id }
            override fun onPanelClosed(id: Int, menu: MenuModel) { calls += -id; a.onCloseMenu(m, false) }
        }
        val popup = Popup(true); val p = Presenter(PopupHelper(popup))
        // Opening reports menu id 108. Closing reports -108 and re-enters onCloseMenu from the
        // callback, and the overflow and popup end up hidden.
        a = CallbackAdapter(ToolbarMenuHost(cb, DecorToolbar(ToolbarView(ActionMenuView(p))))); assertTrue(a.onOpenMenu(m)); a.onCloseMenu(m, true)
        assertEquals(listOf(108, -108), calls); assertFalse(p.overflowShowing || popup.showing)
    }

    @Test fun writers() {
        // The values are joined with ", ".
        val sb = StringBuilder(); CallbackAdapter(sb).run { appendTo(null, 2); appendTo(IndexedItem(), 5) }; assertEquals("2, 5", "$sb")
        val buf = text.TextBuffer(); val w = CallbackAdapter(buf); w.writeChar('['); w.writeString("1,2"); w.writeChar(']'); assertEquals("[1,2]", "$buf")
        // markHandled sets the guard and resetFlag clears it.
        w.clearFlag(); w.markHandled(); assertTrue(w.guard); w.resetFlag(); assertFalse(w.guard)
    }

    @Test fun keyEventHandled() {
        // tracker(2) needs two unhandled replies, so the first leaves the event held. The same
        // adapter cannot reply twice.
        redone.clear(); val t = tracker(2); val a = CallbackAdapter(t); a.onKeyEventHandled(false)
        assertThrows(IllegalStateException::class.java) { a.onKeyEventHandled(false) }
        // The second reply from a new adapter re-sends the event.
        CallbackAdapter(t).onKeyEventHandled(false); assertEquals(listOf(t.event), redone)
        fun reply(v: Any?) = tracker(1).also { NativeCallbackHandler(events.ShareAction(CallbackAdapter(it)), 0).reply(v) }.handled
        // Only {"handled":true} counts as handled. null and a missing key are unhandled, and each
        // of those re-sends its event, giving three in all.
        assertEquals(listOf(true, false, false, 3), listOf(reply(JSONObject("{\"handled\":true}")), reply(null), reply(JSONObject("{}")), redone.size))
    }

    @Test fun viewVisitors() {
        // A Button is a TextView subclass, so it matches, while a plain View does not.
        val h = NativeCallbackHandler(arrayOf<Class<*>>(TextView::class.java), 0); assertTrue(h.run(Button(ctx)) && !h.run(View(ctx)))
        val v = View(ctx).apply { isFocusableInTouchMode = true; requestFocus() }; assertTrue(DispatchAdapter(0).run(v))
    }

    @Test fun commitContent() {
        val info = android.view.inputmethod.InputContentInfo(Uri.parse("content://a/b"), ClipDescription("d", arrayOf("image/png")))
        val view = View(ctx).apply { setOnReceiveContentListener(arrayOf("image/*")) { _, _ -> null } }
        fun commit(c: ContentInfoImpl) = NativeCallbackHandler(view, 0).onCommitContent(ContentWrapper(c), 1, null)
        assertTrue(commit(ContentInfoImpl(info)))
        // When the permission request throws SecurityException, the commit returns false.
        assertFalse(commit(object : ContentInfoImpl(info) { override fun requestPermission() = throw SecurityException() }))
    }
}
