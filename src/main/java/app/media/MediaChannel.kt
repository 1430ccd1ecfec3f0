/*
 * Tracks a one-way shutdown flag that anyone can read but only shutdown can set.
 */
package app.media

/** A plugin's channel that can be shut down once; [isShutdown] tells whether it was. */
class MediaChannel {
    var isShutdown = false
        private set

    fun shutdown() {
        isShutdown = true
    }
}
