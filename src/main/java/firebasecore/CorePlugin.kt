/*
 * Holds what the core plugin needs to answer Dart: its context, a shared map of extra values keyed
 * by app name, and the shapes of the options and results sent back.
 */
package firebasecore

import android.content.Context

/** The Firebase core plugin (FlutterFirebaseCorePlugin): its context and the per-app extra values (auth domains). */
class CorePlugin(val appContext: Context) {
    companion object {
        /**
         * Shared by every plugin instance; TaskRunnable looks it up by app name to fill
         * CoreOptions.extraValue, which stays null for a name with no entry.
         */
        @JvmField
        val extraValues: MutableMap<String, String> = HashMap()
    }
}

/** The options as the Dart side gives them (PigeonFirebaseOptions); extraValue is the auth domain. */
data class CoreOptions(
    val apiKey: String,
    val appId: String,
    val senderId: String? = null,
    val projectId: String? = null,
    val databaseUrl: String? = null,
    val storageBucket: String? = null,
    val trackingId: String? = null,
    val extraValue: String? = null
)

/** What initializing an app answers to Dart (PigeonInitializeResponse). */
data class AppResult(
    val name: String,
    val options: CoreOptions,
    val isDataCollectionDefaultEnabled: Boolean,
    val pluginConstants: Map<*, *>
)
