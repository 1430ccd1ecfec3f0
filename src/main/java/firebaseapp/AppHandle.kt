/*
 * Keeps a process-wide map of named apps, each built from an application context and its options.
 * initialize, forName and delete all lock that same map, so creating, finding and deleting are
 * ordered across threads. Deleting only sets a flag and leaves the entry in the map, so forName
 * still returns it, and a later initialize replaces it under that name.
 */
package firebaseapp

import android.content.Context
import android.content.pm.PackageManager

/** The options an app is created with (Firebase's FirebaseOptions). */
data class AppOptions(
    val appId: String,
    val apiKey: String,
    val databaseUrl: String?,
    val trackingId: String?,
    val senderId: String?,
    val storageBucket: String?,
    val projectId: String?
)

/** A named Firebase app (FirebaseApp), found by name; a deleted name can be initialized again. */
class AppHandle private constructor(private val context: Context, val name: String, val options: AppOptions) {
    /**
     * Read and written only while holding the lock on the apps map.
     */
    private var deleted = false

    /** From the manifest meta-data `firebase_data_collection_default_enabled`; true when absent. */
    val isDataCollectionDefaultEnabled: Boolean
        get() = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getBoolean("firebase_data_collection_default_enabled", true) ?: true

    /** Marks the app deleted; it is still found by name, and a second delete throws IllegalStateException. */
    fun delete() {
        synchronized(apps) {
            check(!deleted) { "FirebaseApp was deleted" }
            deleted = true
        }
    }

    companion object {
        private val apps = HashMap<String, AppHandle>()

        /** Creates the app [name]; a name already in use throws IllegalStateException. */
        @JvmStatic
        fun initialize(context: Context, name: String, options: AppOptions): AppHandle = synchronized(apps) {
            // apps[name]?.deleted is null for a new name and true for a deleted one, so only a
            // live app with that name fails the check.
            check(apps[name]?.deleted != false) { "FirebaseApp name $name already exists!" }
            // The application context is kept when there is one, so a short-lived context such as
            // an activity is not held.
            AppHandle(context.applicationContext ?: context, name, options).also { apps[name] = it }
        }

        /** The app [name], deleted or not; an unknown name throws IllegalStateException. */
        @JvmStatic
        fun forName(name: String): AppHandle = synchronized(apps) {
            apps[name] ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
        }
    }
}
