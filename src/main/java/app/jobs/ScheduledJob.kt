/*
 * Wraps a Runnable and runs it on the caller's thread when execute is called.
 */
package app.jobs

class ScheduledJob(val job: Runnable) {
    fun execute() = job.run()
}
