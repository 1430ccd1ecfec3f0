/*
 * Tracks crash sessions and the fatal errors recorded in them. putFlag sets the current session id
 * and, for an on-demand session, moves the PendingCall metadata to it. recordError appends a
 * FatalEvent tagged with the session that is current at that moment. An on-demand error then opens
 * a new random session, so later events are kept apart. writeKey forwards to the internal key
 * cache, which writes to disk in the background.
 */
package app.crash

import app.event.RtspPair
import app.pending.PendingCall
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/** The crash core: its controller and the on-demand counters (recorded, dropped). */
class CrashHandler(
    val reporter: CrashReporter,
    val counters: RtspPair = RtspPair(AtomicInteger(), AtomicInteger()),
)

/** A fatal error recorded for a session. */
class FatalEvent(val sessionId: String?, val threadName: String, val error: Throwable, val onDemand: Boolean)

/** The crash controller: opens sessions, keeps internal keys in [metadata] and records fatal errors. */
class CrashReporter(val metadata: PendingCall) {
    var settingsProvider: Any? = null
    var currentSessionId: String? = null
    val fatalEvents = ArrayList<FatalEvent>()

    /** Opens session [sessionId]; an on-demand session also moves the metadata to it. */
    fun putFlag(sessionId: String, onDemand: Boolean) {
        currentSessionId = sessionId
        if (onDemand) metadata.setNewSession(sessionId)
    }

    fun writeKey(key: String, value: String) {
        metadata.internalKeys.setKey(key, value)
    }

    /** Records [error] for the current session; an on-demand error then opens a fresh session. */
    fun recordError(settings: Any, thread: Thread, error: Throwable, onDemand: Boolean) {
        // The session id is read before any new session opens, so the event belongs to the session
        // that was current. It is null if putFlag has never run.
        fatalEvents.add(FatalEvent(currentSessionId, thread.name, error, onDemand))
        if (onDemand) putFlag(UUID.randomUUID().toString(), true)
    }
}
