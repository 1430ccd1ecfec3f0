/*
 * Callback contract for media source events, keyed by window and period.
 */
package listeners

import events.EventData

/** Receives media source events: window index, media period id, load data. */
interface IndexedEventListener {
    fun onEvent(index: Int, id: Any?, data: EventData)
}
