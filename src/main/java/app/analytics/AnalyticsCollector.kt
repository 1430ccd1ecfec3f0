// Stand-ins for media3's analytics collector and listener set (Google Maven only).
package app.analytics

import app.source.SourceInfo

/**
 * The player's analytics collector: an event time names a media period, and each
 * event sent is remembered with its time and passed to [listeners].
 */
class AnalyticsCollector {
    /**
     * Holds the playing and reading periods. Both are null until set, which gives event times with
     * a null period.
     */
    val queue = PeriodQueue()
    val listeners = ListenerSet()
    /**
     * Keyed by event id, so a later event with the same id overwrites the earlier one. Only the
     * latest time per id is kept.
     */
    val eventTimes = HashMap<Int, Any?>()

    /** The time of the period now playing. */
    fun currentEventTime(): EventTime = ticketFor(queue.current)

    /** The time of the period now being read by the renderers. */
    fun currentTicket(): EventTime = ticketFor(queue.reading)

    /**
     * Builds a new EventTime on every call, and a null id is accepted.
     */
    fun ticketFor(id: SourceInfo?): EventTime = EventTime(id)

    /**
     * The time is stored before the listeners are called, so it is recorded even after the
     * listener set has been released and drops the event.
     */
    fun sendEvent(eventTime: Any?, eventId: Int, event: Any?) {
        eventTimes[eventId] = eventTime
        listeners.sendEvent(eventId, event)
    }

    class PeriodQueue {
        var current: SourceInfo? = null
        var reading: SourceInfo? = null
    }

    class EventTime(val periodId: SourceInfo?)
}

/** The listener set: it records the events sent until it is released. */
class ListenerSet {
    /**
     * Events are kept in send order, and repeated events are all kept.
     */
    val events = mutableListOf<Pair<Int, Any?>>()
    var released = false
        private set

    fun sendEvent(eventId: Int, event: Any?) {
        // Once released, events are silently dropped. Only release sets the flag and its setter is
        // private, so the release cannot be undone.
        if (!released) events.add(eventId to event)
    }

    fun release() {
        released = true
    }
}

/** Listener event whose captured values were dropped; [kind] names it. */
class ListenerEvent(val kind: Int)

/** Listener event whose captured values were dropped; [id] names it. */
class EventMessage(val id: Int)
