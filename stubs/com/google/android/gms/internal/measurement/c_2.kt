// Stand-in for two R8 classes named c_2: androidx.work's WorkConstraintsTrackerImpl, and a holder of a Handler (`c`).
package com.google.android.gms.internal.measurement

import androidx.work.impl.model.WorkSpec

class c_2 {
    @JvmField var c: Any? = null
    private var met: Set<*> = emptySet<Any?>()
    private var workSpecs: List<*> = emptyList<Any?>()

    /**
     * The callback argument is ignored, so no constraint change is ever reported; androidx.work's
     * tracker notifies that callback.
     */
    constructor(trackers: Any?, callback: Any?) {
        met = trackers as Set<*>
    }

    /** replace: the work specs to track. */
    fun F(specs: List<*>) {
        workSpecs = specs
    }

    /** areAllConstraintsMet: no tracked spec with this id needs a constraint the trackers do not meet. */
    fun j(id: String) = workSpecs.none { it is WorkSpec && it.id == id && !met.containsAll(it.constraints) }
}
