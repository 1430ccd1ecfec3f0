// Stand-in for androidx.work's WorkManagerImpl and WorkDatabase (no database: work specs live in a map).
package androidx.work.impl

import android.content.Context
import androidx.work.impl.model.WorkSpecDao

class WorkManagerImpl {
    @JvmField val c = WorkDatabase()

    /** The constraints the device currently meets (what the real Trackers report). */
    val trackers = HashSet<String>()

    companion object {
        private val instance = WorkManagerImpl()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}

class WorkDatabase {
    private val workSpecDao = WorkSpecDao()

    fun t() = workSpecDao
}
