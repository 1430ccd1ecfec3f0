package billing

/** An error answered over a Pigeon channel: [code], message and optional [details]. */
class ChannelError(val code: String?, message: String?, val details: Any? = null) : RuntimeException(message)
