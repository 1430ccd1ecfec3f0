package billing

import io.flutter.plugin.common.BasicMessageChannel

/**
 * The pending answer of one host-API call: the callback puts its message at the front of
 * [wrapped] and sends the list through [reply].
 */
class WrappedReply(val wrapped: MutableList<Any?>, val reply: BasicMessageChannel.Reply<Any?>)
