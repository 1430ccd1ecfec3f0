/*
 * Holds a session id, a timestamp and a map of custom keys, compared by value.
 */
package app.dispatch3

data class EventMetadata(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, Any>
)
