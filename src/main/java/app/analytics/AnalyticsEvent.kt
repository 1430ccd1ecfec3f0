/*
 * Holds an event name with optional parameters; equals compares the name and parameters pair
 * through l2_2.l, and hashCode hashes that same two-element list.
 */
package app.analytics

import com.google.android.gms.internal.measurement.l2_2

data class AnalyticsEvent(
    val name: String,
    val parameters: Map<String, Any?>?,
) {
    override fun equals(other: Any?): Boolean {
        if (other !is AnalyticsEvent) {
            return false
        }
        if (this === other) {
            return true
        }
        return l2_2.l(listOf(name, parameters), listOf(other.name, other.parameters))
    }

    override fun hashCode(): Int = listOf(name, parameters).hashCode()
}
