package coroutine

import kotlin.coroutines.CoroutineContext

/** A context element that carries thread-local state into the threads a coroutine runs on. */
interface ContextElementKey : CoroutineContext.Element
