/*
 * Defines a transport context made of a backend name and a priority, the uploader interface, and a
 * process-wide holder that stores the uploader once initialize has run.
 */
package app.jobs

import app.priority.Priority

/** A transport context: backend name and priority. */
data class JobQueue(val backendName: String, val priority: Priority = Priority.DEFAULT) {
    /**
     * copy keeps backendName, and as a data class, two contexts with equal name and priority are
     * equal.
     */
    fun withPriority(priority: Priority) = copy(priority = priority)
}

/** Uploads the events queued for a context. */
fun interface Uploader {
    fun upload(ctx: JobQueue, attempt: Int)
}

/** The transport runtime; [getInstance] throws until [initialize] has run. */
class JobQueueHolder(val uploader: Uploader) {
    companion object {
        @Volatile
        private var instance: JobQueueHolder? = null

        @JvmStatic
        fun initialize(uploader: Uploader) {
            instance = JobQueueHolder(uploader)
        }

        @JvmStatic
        fun getInstance(): JobQueueHolder = instance ?: throw IllegalStateException("Not initialized!")
    }
}
