/*
 * Keeps events in memory, and runs both whole critical sections and single writes under one
 * reentrant lock.
 */
package storage

import transport.EventContext
import transport.EventPayload
import java.util.concurrent.Callable
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/** The event store, which is also the guard its writes run under (DataTransport SQLiteEventStore). */
class LockingStore {
    private val lock = ReentrantLock()
    val events: MutableList<Pair<EventContext, EventPayload>> = ArrayList()

    /**
     * The lock is reentrant, so an action run here may call persist without deadlocking.
     */
    fun <T> runCritical(action: Callable<T>): T = lock.withLock { action.call() }

    fun persist(context: EventContext, event: EventPayload) {
        lock.withLock { events.add(context to event) }
    }
}
