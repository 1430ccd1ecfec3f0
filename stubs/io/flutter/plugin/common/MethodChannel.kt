// Stand-in for the Flutter embedding's MethodChannel and MethodCall (a message is a MethodCall object).
package io.flutter.plugin.common

/**
 * Only the method name is kept, whereas Flutter's MethodCall also carries arguments.
 */
class MethodCall(@JvmField val method: String)

/** success(v) answers v, error(...) answers [code, message, details], notImplemented answers null. */
class MethodChannel(val messenger: BinaryMessenger, val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.BinaryMessageHandler { m, reply ->
                h.onMethodCall(m as MethodCall, object : Result {
                    override fun success(result: Any?) = reply(result)
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        reply(listOf(errorCode, errorMessage, errorDetails))
                    override fun notImplemented() = reply(null)
                })
            }
        })
    }
}
