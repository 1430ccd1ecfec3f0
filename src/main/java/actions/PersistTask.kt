/*
 * Writes one event into the scheduler's store and then queues its context for upload.
 */
package actions

import scheduling.EventScheduler
import transport.EventContext
import transport.EventPayload
import java.util.concurrent.Callable

/** Stores an event and schedules its upload as the first attempt; run inside the store's critical section. */
class PersistTask(val scheduler: EventScheduler, val context: EventContext, val event: EventPayload, val kind: Int) : Callable<Any?> {
    override fun call(): Any? {
        scheduler.store.persist(context, event)
        // The pair is the context and its attempt number; 1 marks the first upload attempt.
        scheduler.scheduled.add(context to 1)
        return null
    }
}
