/*
 * Serializes each kind of metadata to a JSONObject and hands it to one shared write. That write
 * creates the session directory and replaces the named file.
 */
package app.dispatch3

import android.util.Log
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Persists crash metadata as JSON files under root/<sessionId>/: user-data, keys, internal-keys
 * and rollouts-state. A failed write is logged, not thrown.
 */
class MetadataWriter(private val root: File) {

    /**
     * With a null userId, JSONObject.put removes the key, so the file holds an empty object.
     */
    fun writeValue(sessionId: String?, userId: String?) =
        write(sessionId, "user-data", JSONObject().put("userId", userId))

    fun writeMap(sessionId: String?, map: Map<*, *>, isInternal: Boolean) =
        write(sessionId, if (isInternal) "internal-keys" else "keys", JSONObject(map))

    fun writeList(sessionId: String?, list: List<*>) =
        write(sessionId, "rollouts-state", JSONObject().put("rolloutsState", JSONArray(list)))

    private fun write(sessionId: String?, name: String, json: JSONObject) {
        try {
            // A null session id throws inside the try, so it is logged like any other write
            // failure.
            val dir = File(root, sessionId!!)
            dir.mkdirs()
            // writeText replaces whatever the file held before.
            File(dir, name).writeText(json.toString())
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Error serializing $name for session $sessionId", e)
        }
    }
}
