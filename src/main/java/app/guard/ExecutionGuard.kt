package app.guard

import java.util.concurrent.Semaphore

/** The permits of a limited executor; release() frees one after each task. */
class ExecutionGuard(permits: Int) : Semaphore(permits)
