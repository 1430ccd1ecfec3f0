package transport

/** Where events go (DataTransport TransportContext). */
data class EventContext(val backendName: String)

/** One event with the metadata its backend adds (DataTransport EventInternal). */
data class EventPayload(val transportName: String, val payload: String, val metadata: Map<String, String> = emptyMap())
