// Stand-in for the Flutter embedding's BinaryMessenger (in memory: messages are objects, no binary codec).
package io.flutter.plugin.common

import java.util.concurrent.ConcurrentHashMap

/** Hands each message to the handler set for its channel and the handler's answer back to the sender. */
class BinaryMessenger {
    fun interface BinaryMessageHandler {
        fun onMessage(message: Any?, reply: (Any?) -> Unit)
    }

    private val handlers = ConcurrentHashMap<String, BinaryMessageHandler>()

    /** With no handler on [channel] the sender gets null, as from an engine with no listener. */
    fun send(channel: String, message: Any?, reply: ((Any?) -> Unit)?) {
        val handler = handlers[channel]
        // The handler and reply run at once on the sender's thread, whereas Flutter delivers them
        // on the platform thread.
        if (handler == null) reply?.invoke(null) else handler.onMessage(message) { reply?.invoke(it) }
    }

    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }
}
