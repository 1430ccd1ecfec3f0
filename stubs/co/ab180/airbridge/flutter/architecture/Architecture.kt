// Stand-in for the Airbridge Flutter plugin's reply handle and main-thread helper (outside library, not on Maven Central).
package co.ab180.airbridge.flutter.architecture

import io.flutter.plugin.common.MethodChannel

class MethodStreamCallback(val result: MethodChannel.Result) {
    fun success(value: Any?) = result.success(value)

    fun error(t: Throwable) = result.error(t.javaClass.simpleName, t.message, null)

    companion object {
        @JvmStatic
        fun b(cb: MethodStreamCallback): Any {
            cb.success(null)
            return Unit
        }
    }
}

object MainThreadUtil {
    @JvmStatic
    fun a(block: Function0<*>): Any? = block.invoke()
}
