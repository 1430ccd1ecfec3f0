// Stand-in for androidx.work's WorkSpec and WorkSpecDao (map-backed).
package androidx.work.impl.model

class WorkSpec(val id: String, val constraints: Set<String>)

class WorkSpecDao {
    val specs = HashMap<String, WorkSpec>()

    fun getWorkSpec(id: String): WorkSpec? = specs[id]
}
