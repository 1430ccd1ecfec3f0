/*
 * Wraps a Runnable; process runs it on the calling thread.
 */
package app.session

class SessionTask(val work: Runnable) {
    companion object {
        @JvmStatic
        fun process(task: SessionTask) = task.work.run()
    }
}
