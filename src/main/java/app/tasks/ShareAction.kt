/*
 * Holds an owner and a kind number; run changes no state.
 */
package app.tasks

/** A Runnable handed to its owner's executor (BackgroundTaskRunnable 21); what it did is not known, so it does nothing. */
class ShareAction(val owner: Any?, val kind: Int) : Runnable {
    override fun run() {}
}
