/*
 * Provides shared test helpers: tasks already settled with a value or an exception, a way to run a
 * runnable against a fresh TaskSource and get its settled task back, string bundles, JobParameters
 * built by reflection, and a MethodChannel.Result that records every answer.
 */
package test.firebase

import android.app.job.JobParameters
import android.os.Bundle
import io.flutter.plugin.common.MethodChannel
import org.robolectric.RuntimeEnvironment
import tasks.TaskSource

/** Shared setup for the Firebase tests. */
object Fx {
    /**
     * Looked up on every access, so each test gets its current application.
     */
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * A single shared instance, so tests can compare failures by identity.
     */
    val boom = IllegalStateException("boom")

    fun done(v: Any?) = TaskSource().apply { setResult(v) }.task
    fun failed(e: Exception) = TaskSource().apply { setException(e) }.task

    /**
     * The runnable is run on the calling thread before the task is returned, so any work done
     * synchronously has already settled it.
     */
    fun complete(make: (TaskSource) -> Runnable) = TaskSource().also { make(it).run() }.task

    /**
     * Pairs are put in order, so a later pair with the same key overwrites an earlier one.
     */
    fun bundle(vararg kv: Pair<String, String>) = Bundle().apply { kv.forEach { putString(it.first, it.second) } }

    /** Through its widest hidden constructor. */
    fun jobParams(): JobParameters = JobParameters::class.java.declaredConstructors.maxBy { it.parameterCount }.run {
        isAccessible = true
        // Each parameter gets 0 if it is an Int, false if it is a Boolean, and null for any other
        // type.
        newInstance(*parameterTypes.map { mapOf(Int::class.java to 0, Boolean::class.java to false)[it] }.toTypedArray()) as JobParameters
    }

    class Answers(val calls: MutableList<Any?> = ArrayList()) : MethodChannel.Result {
        /**
         * A success is stored as a one-element list and an error as [code, message, details].
         * notImplemented records nothing.
         */
        override fun success(r: Any?) { calls.add(listOf(r)) }
        override fun error(c: String, m: String?, d: Any?) { calls.add(listOf(c, m, d)) }
        override fun notImplemented() {}
    }
}
