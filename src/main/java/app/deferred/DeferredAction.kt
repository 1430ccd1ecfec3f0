/*
 * Wraps a Runnable so that it can be run later, on the caller's thread, by calling perform.
 */
package app.deferred

class DeferredAction(val action: Runnable) {
    fun perform() = action.run()
}
