/*
 * Holds one crash session's user metadata and routes every disk write through the executors'
 * worker, so writes happen off the caller's thread. setNewSession snapshots the custom keys and
 * rollouts and submits one task that writes them under the new id. updateRolloutsState replaces
 * the list only when it differs and submits a write of a copy. Both CacheHolders receive this
 * object as their owner, so their writes use the same worker.
 */
package app.pending

import app.dispatch2.DispatchRunnable
import app.dispatch3.BackgroundTask
import app.dispatch3.CacheHolder
import app.dispatch3.MetadataWriter
import app.executor.ExecutorHolder
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * User metadata of the current crash session: user id (marked while unsaved), custom and internal
 * keys, rollouts. Writes go through [dispatcher] on the [executors] worker.
 */
class PendingCall(
    @Volatile var sessionId: String,
    val dispatcher: MetadataWriter,
    val executors: ExecutorHolder,
) {
    val pendingValue = AtomicMarkableReference<String?>(null, false)
    val customKeys = CacheHolder(this, false)
    val internalKeys = CacheHolder(this, true)
    val rollouts = ArrayList<Any?>()

    /** Switches to [id] and writes the user id, keys and rollouts held so far into it. */
    fun setNewSession(id: String) {
        // Holding the lock keeps two session switches from interleaving, so each task gets the
        // keys read for its own id.
        synchronized(this) {
            sessionId = id
            val keys = customKeys.keys()
            // Copied under the rollouts lock, so the submitted task does not see later changes.
            val list = synchronized(rollouts) { ArrayList(rollouts) }
            executors.worker.submit(BackgroundTask(0, this, id, keys, list))
        }
    }

    /** Replaces the rollouts; a changed list is written for the current session. */
    fun updateRolloutsState(list: List<*>) {
        val snapshot: List<Any?>
        synchronized(rollouts) {
            // Lists compare by their elements, so an identical list returns without a write.
            if (rollouts == list) return
            rollouts.clear()
            rollouts.addAll(list)
            snapshot = ArrayList(rollouts)
        }
        // Submitted outside the lock, using the copy taken inside it.
        executors.worker.submit(DispatchRunnable(7, this, snapshot))
    }
}
