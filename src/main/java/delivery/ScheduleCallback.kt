/*
 * A single-method callback, so a Kotlin caller can pass a lambda.
 */
package delivery

/** Told whether an event was scheduled: null, or the failure. */
fun interface ScheduleCallback {
    fun onScheduled(error: Exception?)
}
