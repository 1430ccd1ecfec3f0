// Stand-in for androidx.lifecycle's ProcessLifecycleOwner and LifecycleRegistry (lifecycle-process/-runtime AARs).
package androidx.lifecycle

class ProcessLifecycleOwner {
    var resumedCounter = 0
    var startedCounter = 0
    var pauseSent = true
    var stopSent = true
    val registry = LifecycleRegistry()
}

/** Records the events it is handed, in order. */
class LifecycleRegistry {
    val events = ArrayList<Lifecycle.Event>()

    fun handleLifecycleEvent(event: Lifecycle.Event) {
        // No state changes or observer calls happen here, unlike the library.
        events.add(event)
    }
}
