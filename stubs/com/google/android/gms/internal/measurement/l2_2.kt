// Stand-in for an R8-merged static helper in Play services (Tasks.forResult, Tasks.await, Pigeon deepEquals).
package com.google.android.gms.internal.measurement

import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import tasks.TaskResult
import tasks.TaskSource

object l2_2 {
    /** A task already completed with [v]. */
    @JvmStatic
    fun o(v: Any?): TaskResult = TaskSource().apply { setResult(v) }.task

    /** Blocks until [t] completes; answers its value or throws ExecutionException with its failure. */
    @JvmStatic
    fun a(t: TaskResult): Any? {
        // There is no main-thread check here, whereas Play services' Tasks.await throws
        // IllegalStateException on the main thread.
        val done = CountDownLatch(1)
        t.onComplete { done.countDown() }
        done.await()
        if (!t.isSuccessful()) throw ExecutionException(t.getException())
        return t.getResult()
    }

    /** Deep equality: lists by element and maps by key, recursively; arrays by content. */
    @JvmStatic
    fun l(a: Any?, b: Any?): Boolean = when {
        a is List<*> && b is List<*> -> a.size == b.size && a.indices.all { l(a[it], b[it]) }
        a is Map<*, *> && b is Map<*, *> -> a.size == b.size && a.all { (k, v) -> b.containsKey(k) && l(v, b[k]) }
        else -> Objects.deepEquals(a, b)
    }
}
