/*
 * A registrar is handed an event and pulls the available component out of it with get().
 */
package deferred

/** Gives the component that became available. */
fun interface NativeHandlerEvent {
    fun get(): Any?
}

/** Told when a deferred component becomes available. */
interface NativeHandlerRegistrar {
    fun onAvailable(event: NativeHandlerEvent)
}
