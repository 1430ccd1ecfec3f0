/*
 * A single-method callback that hands one event to a listener of any type.
 */
package util

/** Hands an event to one listener. */
interface ListenerCall {
    fun accept(listener: Any?)
}
