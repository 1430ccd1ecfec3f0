package threadcontext

/** The state that a thread-context update fold carries along from element to element. */
class ContextHolder
