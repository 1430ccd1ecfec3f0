/*
 * Groups the player's renderer listener, a video-size event, a lock object for decoder counters,
 * and an idle watchdog whose slot holds the current state.
 */
package app.player

import app.model.MediaSessionInfo
import app.source.SourceLoader

/** The player's listener for renderer events. */
class PlayerHolder(val player: SourceLoader)

/** Listener event telling of a new video size. */
class PlayerCommand(val info: MediaSessionInfo)

/** Decoder counters; used as a lock while they are updated. */
class SurfaceLock

/** Idle watchdog: [idleTimeMs] counts idle time; [state] holds the current PlaybackState. */
class PlaybackMonitor(current: PlaybackState?) {
    var idleTimeMs: Long = 0L
    val state = Slot(current)

    /**
     * current is typed Any?, so any object can be stored in it, not only a PlaybackState.
     */
    class Slot(var current: Any?)
}

class PlaybackState {
    var stale: Boolean = false
}
