/*
 * A no-argument function that captures a target and a kind, then casts the target to whatever type
 * that kind expects when invoked. Kinds 2 and 3 return Unit, and kind 5 ignores the target
 * entirely. Casting happens at invoke time, so a mismatched target only fails when the function is
 * called.
 */
package app.dispatch2

import A8.p_2

import android.app.Activity
import android.content.Intent

import co.ab180.airbridge.flutter.architecture.MethodStreamCallback
import co.ab180.airbridge.flutter.module.AttributionInteractor
import co.ab180.airbridge.flutter.module.DeeplinkInteractor

import java.util.UUID

import kotlin.jvm.functions.Function0
import kotlin.time.AbstractLongTimeSource

/**
 * Runs one of several deferred actions on [target]; [kind] selects which one.
 */
class DeferredInvoker(val target: Any?, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> AttributionInteractor.b(target as AttributionInteractor)
        1 -> DeeplinkInteractor.a(target as DeeplinkInteractor)
        2 -> {
            val player = target as p_2
            // The player is started only when n is set, and a null e is skipped.
            if (player.n) {
                player.e?.start()
            }
            Unit
        }
        3 -> {
            val launchIntent: Intent? = (target as Activity).packageManager.getLaunchIntentForPackage(target.packageName)
            launchIntent?.setPackage(null)
            // The assignment replaces any existing flags rather than adding to them.
            launchIntent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            target.startActivity(launchIntent)
            Unit
        }
        // The declared read method is made accessible and then invoked on the target. Its result
        // is returned, and failures arrive wrapped in InvocationTargetException.
        4 -> AbstractLongTimeSource::class.java.getDeclaredMethod("read").apply { isAccessible = true }.invoke(target as AbstractLongTimeSource)
        // Each call returns a new random UUID string.
        5 -> UUID.randomUUID().toString()
        else -> MethodStreamCallback.b(target as MethodStreamCallback)
    }
}
