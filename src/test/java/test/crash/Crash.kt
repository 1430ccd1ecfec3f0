/*
 * Test fixture that pairs a PendingCall for session "s0", whose MetadataWriter writes under root,
 * with a CrashReporter. The direct executor runs disk writes before each call returns. read
 * returns null when a file is absent, which lets tests check that a write did not happen.
 */
package test.crash

import app.crash.CrashReporter
import app.dispatch3.MetadataWriter
import app.executor.ExecutorHolder
import app.pending.PendingCall
import com.google.common.util.concurrent.MoreExecutors
import java.io.File
import org.json.JSONObject

/** Metadata of session "s0" written under [root], with disk writes run at once. */
class Crash(val root: File) {
    /**
     * The direct executor service runs submitted work on the calling thread.
     */
    val metadata = PendingCall("s0", MetadataWriter(root), ExecutorHolder(MoreExecutors.newDirectExecutorService()))
    val reporter = CrashReporter(metadata)

    fun file(session: String, name: String) = File(root, "$session/$name")

    fun read(session: String, name: String): JSONObject? =
        file(session, name).takeIf { it.exists() }?.let { JSONObject(it.readText()) }
}
