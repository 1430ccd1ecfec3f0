// Stand-in for the Flutter embedding's BasicMessageChannel.
package io.flutter.plugin.common

@Suppress("UNCHECKED_CAST")
class BasicMessageChannel<T>(val messenger: BinaryMessenger, val name: String, val codec: MessageCodec<T>) {
    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
    }

    fun interface Reply<T> {
        fun reply(reply: T?)
    }

    fun send(message: T, callback: Reply<T>?) {
        // Unlike Flutter's BasicMessageChannel, which encodes messages to bytes with its codec,
        // this stub never uses the codec and passes objects through with an unchecked cast.
        messenger.send(name, message, callback?.let { c -> { r: Any? -> c.reply(r as T?) } })
    }

    fun setMessageHandler(handler: MessageHandler<T>?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.BinaryMessageHandler { m, r -> h.onMessage(m as T?, Reply { r(it) }) }
        })
    }
}
