/*
 * Keeps a bounded string map of crash keys and schedules its write to disk. setKey updates the
 * CacheEntry under the holder's lock, marks the reference as changed, and queues a write task on
 * the owner's worker only when no task is pending. CacheEntry trims and truncates keys and values
 * and refuses new keys beyond its limit.
 */
package app.dispatch3

import app.dispatch2.BackgroundTaskRunnable
import app.pending.PendingCall
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/**
 * A keys map of [owner] that is written to disk after a change: the entry is marked, and one
 * write task is queued on the owner's worker until it runs.
 */
class CacheHolder(val owner: PendingCall, val isInternal: Boolean) {
    val pendingTask = AtomicReference<Runnable?>(null)
    /**
     * The limit is 1024 entries for internal keys and 64 for custom keys. The mark starts false,
     * meaning there is nothing to write.
     */
    val entryRef = AtomicMarkableReference(CacheEntry(if (isInternal) 1024 else 64), false)

    fun setKey(key: String, value: String) {
        synchronized(this) {
            val entry = entryRef.reference
            // When nothing changed, the entry is not marked and no task is queued.
            if (!entry.setKey(key, value)) return
            entryRef.set(entry, true)
        }
        val task = BackgroundTaskRunnable(this, 6)
        // compareAndSet from null lets only the first change since the last write queue a task;
        // later changes rely on the task already queued. No further task is queued until
        // pendingTask is null again.
        if (pendingTask.compareAndSet(null, task)) owner.executors.worker.submit(task)
    }

    fun keys(): Map<String, String> {
        val entry = entryRef.reference
        // Copied under the entry's lock, which the @Synchronized setKey also takes, so the
        // snapshot never reflects a half-applied update.
        return synchronized(entry) { HashMap(entry.contents) }
    }
}

/** Keys and values trimmed and cut to 1024 characters; at most [maxEntries] keys. */
class CacheEntry(private val maxEntries: Int) {
    val contents = HashMap<String, String>()

    /** False when nothing changed: same value, or a new key over the limit. */
    @Synchronized
    fun setKey(key: String, value: String): Boolean {
        // The assertion holds because a non-null input always gives a non-null result.
        val k = StringTruncator.truncate(1024, key)!!
        // A full map still accepts changes to existing keys. With 64 entries, a new key is refused
        // while an existing key can still change.
        if (contents.size >= maxEntries && !contents.containsKey(k)) return false
        val v = StringTruncator.truncate(1024, value)!!
        // Values are compared after truncation, so a value that differs only beyond 1024
        // characters or in outer whitespace counts as unchanged.
        if (contents[k] == v) return false
        contents[k] = v
        return true
    }
}

object StringTruncator {
    /** Trims [s] and cuts it to [max] characters; null stays null. */
    @JvmStatic
    fun truncate(max: Int, s: String?): String? = s?.trim()?.take(max)
}
