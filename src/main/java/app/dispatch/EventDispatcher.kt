/*
 * Passes each executed event to every registered listener, together with its reschedule flag.
 */
package app.dispatch

import app.event.ErrorEvent

/** Tells its listeners that the work of an event has executed and whether it needs a reschedule. */
class EventDispatcher {
    val listeners = ArrayList<(ErrorEvent, Boolean) -> Unit>()

    fun dispatch(event: ErrorEvent, needsReschedule: Boolean) {
        // Listeners run in the order they were added, on the caller's thread. A listener that
        // throws stops the rest.
        for (listener in listeners) listener(event, needsReschedule)
    }
}
