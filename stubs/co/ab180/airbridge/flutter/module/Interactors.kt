// Stand-in for the Airbridge Flutter plugin's interactor modules and the SDK calls behind them (outside library, not on Maven Central).
package co.ab180.airbridge.flutter.module

import android.net.Uri
import app.dispatch2.DispatchRunnable
import app.dispatch2.FetchCallback
import app.dispatch2.PlacementCallback
import app.dispatch2.PlacementErrorTask
import app.dispatch2.PlacementTask
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.flutter.architecture.MethodStreamCallback
import io.flutter.plugin.common.MethodChannel.Result
import java.util.UUID

// Which SDK call each letter stands for is not known, so the reply names the handler and echoes its arguments.
private fun echo(handler: String, args: Map<*, *>?, result: Result): Any {
    result.success(mapOf("handler" to handler, "arguments" to args))
    return Unit
}

class AttributionInteractor {
    companion object {
        fun a(attribution: Map<String, Any?>): Any? = attribution
        fun b(interactor: AttributionInteractor): Any? = Unit
    }
}

class DeeplinkInteractor {
    companion object {
        fun a(deeplink: Uri): Any? = deeplink.toString()
        fun a(interactor: DeeplinkInteractor): Any? = Unit
    }
}

object EventInteractor {
    @JvmStatic fun a(m: Map<*, *>?, r: Result): Any = echo("EventInteractor.a", m, r)
}

object WebInterfaceInteractor {
    @JvmStatic fun a(m: Map<*, *>?, r: Result): Any = echo("WebInterfaceInteractor.a", m, r)
    @JvmStatic fun b(m: Map<*, *>?, r: Result): Any = echo("WebInterfaceInteractor.b", m, r)
}

// The SDK hands each fetched id to the success callback; ids are fresh UUIDs here.
object FetchInteractor {
    @JvmStatic fun c(m: Map<*, *>?, r: Result): Any = fetch(r, 0)
    @JvmStatic fun a(m: Map<*, *>?, r: Result): Any = fetch(r, 2)
    @JvmStatic fun b(cb: MethodStreamCallback, id: String) = cb.success(id)
    @JvmStatic fun e(cb: MethodStreamCallback, id: String) = cb.success(id)
    @JvmStatic fun d(cb: MethodStreamCallback, t: Throwable) = cb.error(t)
    @JvmStatic fun f(cb: MethodStreamCallback, t: Throwable) = cb.error(t)

    private fun fetch(r: Result, kind: Int): Any {
        FetchCallback(MethodStreamCallback(r), kind).invoke(UUID.randomUUID().toString())
        return Unit
    }
}

object RegisterInteractor {
    @JvmStatic fun a(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.a", m, r)
    @JvmStatic fun b(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.b", m, r)
    @JvmStatic fun c(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.c", m, r)
    @JvmStatic fun d(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.d", m, r)
    @JvmStatic fun e(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.e", m, r)
    @JvmStatic fun f(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.f", m, r)
    @JvmStatic fun g(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.g", m, r)
    @JvmStatic fun h(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.h", m, r)
    @JvmStatic fun i(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.i", m, r)
    @JvmStatic fun j(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.j", m, r)
    @JvmStatic fun k(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.k", m, r)
    @JvmStatic fun l(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.l", m, r)
    @JvmStatic fun m(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.m", m, r)
    @JvmStatic fun n(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.n", m, r)
    @JvmStatic fun o(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.o", m, r)
    @JvmStatic fun p(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.p", m, r)
    @JvmStatic fun q(m: Map<*, *>?, r: Result): Any = echo("RegisterInteractor.q", m, r)
}

object SwitchInteractor {
    @JvmStatic fun a(m: Map<*, *>?, r: Result): Any = echo("SwitchInteractor.a", m, r)
    @JvmStatic fun b(m: Map<*, *>?, r: Result): Any = echo("SwitchInteractor.b", m, r)
    @JvmStatic fun c(m: Map<*, *>?, r: Result): Any = echo("SwitchInteractor.c", m, r)
    @JvmStatic fun d(m: Map<*, *>?, r: Result): Any = echo("SwitchInteractor.d", m, r)
    @JvmStatic fun e(m: Map<*, *>?, r: Result): Any = echo("SwitchInteractor.e", m, r)
    @JvmStatic fun f(m: Map<*, *>?, r: Result): Any = echo("SwitchInteractor.f", m, r)
    @JvmStatic fun g(m: Map<*, *>?, r: Result): Any = echo("SwitchInteractor.g", m, r)
    @JvmStatic fun h(m: Map<*, *>?, r: Result): Any = echo("SwitchInteractor.h", m, r)
    @JvmStatic fun i(m: Map<*, *>?, r: Result): Any = echo("SwitchInteractor.i", m, r)
}

/**
 * Click (j), createTrackingLink (b) and impression (e), each answered through the PlacementCallback
 * pair of its case: the SDK fails when the call lacks the tracking link or channel it acts on.
 */
class PlacementInteractor {
    companion object {
        @JvmStatic fun j(i: PlacementInteractor, m: Map<*, *>?, r: Result): Any = place(i, r, 1, m?.get("trackingLink")?.let { Unit })
        @JvmStatic fun b(i: PlacementInteractor, m: Map<*, *>?, r: Result): Any = place(i, r, 3, (m?.get("channel") as? String)?.let { link(it, m["option"] as? Map<*, *>) })
        @JvmStatic fun e(i: PlacementInteractor, m: Map<*, *>?, r: Result): Any = place(i, r, 5, m?.get("trackingLink")?.let { Unit })

        @JvmStatic fun c(i: PlacementInteractor, cb: MethodStreamCallback, t: Throwable) = l(PlacementErrorTask(cb, t, 0))
        @JvmStatic fun g(i: PlacementInteractor, cb: MethodStreamCallback, t: Throwable) = l(PlacementErrorTask(cb, t, 1))
        @JvmStatic fun o(i: PlacementInteractor, cb: MethodStreamCallback, t: Throwable) = l(PlacementErrorTask(cb, t, 2))
        @JvmStatic fun h(i: PlacementInteractor, cb: MethodStreamCallback, u: Unit) = l(PlacementTask(cb, 0))
        @JvmStatic fun i(i: PlacementInteractor, cb: MethodStreamCallback, u: Unit) = l(PlacementTask(cb, 1))
        @JvmStatic fun p(i: PlacementInteractor, cb: MethodStreamCallback, link: AirbridgeTrackingLink) = l(DispatchRunnable(0, cb, link))

        @JvmStatic fun a(cb: MethodStreamCallback, t: Throwable) = cb.error(t)
        @JvmStatic fun f(cb: MethodStreamCallback, t: Throwable) = cb.error(t)
        @JvmStatic fun k(cb: MethodStreamCallback, t: Throwable) = cb.error(t)
        @JvmStatic fun m(cb: MethodStreamCallback) = cb.success(null)
        @JvmStatic fun n(cb: MethodStreamCallback) = cb.success(null)
        @JvmStatic fun d(cb: MethodStreamCallback, link: AirbridgeTrackingLink) =
            cb.success(mapOf("shortURL" to link.shortURL.toString(), "qrcodeURL" to link.qrcodeURL.toString()))

        // Runs the reply at once in place of posting it to the main thread.
        @JvmStatic fun l(r: Runnable) = r.run()

        private fun place(i: PlacementInteractor, r: Result, kind: Int, value: Any?): Any {
            val cb = MethodStreamCallback(r)
            if (value != null) {
                PlacementCallback(i, cb, kind).invoke(value)
            } else {
                PlacementCallback(i, cb, kind - 1).invoke(IllegalArgumentException("missing argument"))
            }
            return Unit
        }

        private fun link(channel: String, option: Map<*, *>?): AirbridgeTrackingLink {
            val short = Uri.Builder().scheme("https").authority("abr.ge").appendPath(channel)
            option?.forEach { (k, v) -> short.appendQueryParameter("$k", "$v") }
            val url = short.build()
            return AirbridgeTrackingLink(url, url.buildUpon().appendPath("qr").build())
        }
    }
}
