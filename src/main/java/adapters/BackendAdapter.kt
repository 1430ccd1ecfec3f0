/*
 * Lets each transport backend add its own fields to an event before the event is stored.
 */
package adapters

import transport.EventPayload

/** A transport backend (DataTransport TransportBackend): adds its metadata to an event before it is stored. */
interface BackendAdapter {
    fun decorate(event: EventPayload): EventPayload
}
