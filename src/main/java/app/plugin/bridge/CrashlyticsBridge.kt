/*
 * Provides a holder for a native component that becomes available later, a callback for rollouts
 * state, and a logger scoped to one tag.
 */
package app.plugin.bridge

import android.util.Log
import java.util.concurrent.atomic.AtomicReference

/** Holds the native crash component once it becomes available. */
class NativeComponentProxy {
    val component = AtomicReference<NativeComponentProxy?>()
}

/** Receives the active rollouts state. */
fun interface RolloutsSubscriber {
    fun onRolloutsStateChanged(state: Any?)
}

class CrashLogger(private val tag: String) {
    fun debug(msg: String) {
        // Log.isLoggable checks the tag's level first, so a disabled message costs only that
        // check.
        if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, msg, null)
    }

    fun warn(msg: String, t: Throwable?) {
        if (Log.isLoggable(tag, Log.WARN)) Log.w(tag, msg, t)
    }

    companion object {
        @JvmField
        val instance = CrashLogger("FirebaseCrashlytics")
    }
}
