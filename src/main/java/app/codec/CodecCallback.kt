// Stand-in for media3's asynchronous codec callback (Google Maven only): it counts the flushes it is told to do.
package app.codec

/**
 * The caller supplies the pending flush count, and isShutdown defaults to false.
 */
class CodecCallback(var pendingFlushes: Long, val isShutdown: Boolean = false) {
    val lock = Any()
    var pendingError: IllegalStateException? = null
    var flushes = 0

    fun flushNow() {
        // Only counts the call; nothing is flushed here.
        flushes++
    }
}
