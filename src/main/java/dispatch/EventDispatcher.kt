package dispatch

/** Dispatches media source events for one window [index] and media period [id]; both may change. */
class EventDispatcher(var index: Int, var id: Any?)
