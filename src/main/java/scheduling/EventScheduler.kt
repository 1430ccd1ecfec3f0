/*
 * Holds the scheduler's state: backends by name, the event store, and each context handed off with
 * its attempt number.
 */
package scheduling

import adapters.BackendAdapter
import storage.LockingStore
import transport.EventContext
import java.util.logging.Logger

/** Backends by name (DataTransport BackendRegistry). */
class BackendRegistry {
    val backends: MutableMap<String, BackendAdapter> = HashMap()

    /**
     * An unknown name gives null instead of throwing.
     */
    fun find(name: String): BackendAdapter? = backends[name]
}

/** Schedules transport events (DataTransport DefaultScheduler): [scheduled] holds the contexts handed to the work scheduler with their attempt. */
class EventScheduler(val registry: BackendRegistry, val store: LockingStore) {
    val scheduled: MutableList<Pair<EventContext, Int>> = ArrayList()

    companion object {
        @JvmStatic
        val logger: Logger = Logger.getLogger("DefaultScheduler")
    }
}
