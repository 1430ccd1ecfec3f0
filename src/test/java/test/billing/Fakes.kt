/*
 * Two recording fakes: Answers stands in for a method-channel result, and Pending collects Pigeon
 * replies delivered through a WrappedReply.
 */
package test.billing

import billing.WrappedReply
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel

/** A Flutter method result that keeps every answer. */
class Answers : MethodChannel.Result {
    val got = ArrayList<Any?>()
    override fun success(result: Any?) { got.add(result) }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { got.add(listOf(errorCode, errorMessage, errorDetails)) }
    /**
     * Recorded as a string so that it can be told apart from success(null).
     */
    override fun notImplemented() { got.add("notImplemented") }
}

/** A pending Pigeon reply; [sent] holds the lists replied. */
class Pending {
    val sent = ArrayList<Any?>()
    /**
     * The WrappedReply starts with an empty list, and every reply it sends is appended to sent.
     */
    val reply = WrappedReply(ArrayList(), BasicMessageChannel.Reply { sent.add(it) })
    /**
     * Throws unless exactly one reply was sent, and returns that reply's first element.
     */
    fun first() = (sent.single() as List<*>)[0]
}
