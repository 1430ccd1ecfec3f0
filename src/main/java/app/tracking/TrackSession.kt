// Stand-in for media3 HLS's playlist loader (Google Maven only): it records the loads it is asked for.
package app.tracking

import android.net.Uri

/**
 * Records each reload and load call as a text entry, in call order.
 */
class TrackSession {
    var pending: Boolean = false
    val calls = mutableListOf<String>()

    fun reload(allowDeltaUpdates: Boolean) {
        calls.add("reload($allowDeltaUpdates)")
    }

    fun load(uri: Uri) {
        // pending is captured at call time, so setting it before load shows in the entry.
        calls.add("load($uri, pending=$pending)")
    }
}
