package app.codec

/** Stand-in for the asynchronous codec callback; it counts the flushes it is told to do. */
class CodecCallback(var pendingFlushes: Long, val isShutdown: Boolean = false) {
    val lock = Any()
    var pendingError: IllegalStateException? = null
    var flushes = 0

    fun flushNow() {
        flushes++
    }
}
